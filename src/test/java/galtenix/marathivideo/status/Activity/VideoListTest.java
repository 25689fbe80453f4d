/*
 * Tests the launcher and the list screen, GALTENIX_VideoPreviewActivity, under Robolectric against
 * the server that StubServer starts. openList builds the screen and waits until both recyclers
 * have adapters, which happens only after the server's replies are handled. setUp restores the
 * shared statics that tests change (category, password and the selected icon), so each test starts
 * on the first category with the accepted password. The tests cover listing and thumbnails, a
 * refused request, starting offline, opening the player and switching category.
 */
package galtenix.marathivideo.status.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galtenix.marathivideo.status.Adapters.GALTENIX_IconAdapter;
import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Captured when the class loads, before any test sets "wrong", so setUp can put the accepted
     * password back.
     */
    static final String PASSWORD = GALTENIX_Constant_values.password;
    String base;

    @Before
    public void setUp() throws Exception {
        base = StubServer.start();
        GALTENIX_Constant_values.video_category = StubServer.VIDEOS;
        GALTENIX_Constant_values.password = PASSWORD;
        GALTENIX_IconAdapter.selected = 0;
    }

    /** Opens the list screen and waits until the list and the strip are filled. */
    GALTENIX_VideoPreviewActivity openList() throws Exception {
        GALTENIX_VideoPreviewActivity activity = Robolectric.setupActivity(GALTENIX_VideoPreviewActivity.class);
        // Both adapters are set only once the server's answers have been handled.
        StubServer.waitFor(() -> activity.video_recycler.getAdapter() != null && activity.icon_recycler.getAdapter() != null);
        return activity;
    }

    /**
     * A RecyclerView that has never been laid out creates no view holders, and
     * findViewHolderForAdapterPosition would give null. Measuring and laying it out at 1080×1920
     * creates them. The image child is returned because the tests click it.
     */
    static View item(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    @Test
    public void startTurnsAdsOnAndOpensTheList() {
        // Cleared first, so the assertion below shows that the launcher itself sets the flag.
        GALTENIX_MainActivity.isfromplay = false;
        GALTENIX_MainActivity main = Robolectric.setupActivity(GALTENIX_MainActivity.class);
        assertTrue(GALTENIX_MainActivity.isfromplay);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GALTENIX_VideoPreviewActivity.class.getName(), next.getComponent().getClassName());

        GALTENIX_VideoPreviewActivity list = Robolectric.buildActivity(GALTENIX_VideoPreviewActivity.class, next).setup().get();
        // These fields are only set when onCreate goes past its connection check; compare the
        // offline test.
        assertNotNull(list.adView);
        assertNotNull(list.video_recycler);
        assertNotNull(list.icon_recycler);
        assertNotNull(list.mainlay);
    }

    @Test
    public void listShowsEachVideoWithItsThumbnail() throws Exception {
        GALTENIX_VideoPreviewActivity activity = openList();
        // The videos folder holds a.mp4, b.mp4 and c.mp4, and the server lists .mp4 and .png files
        // sorted by name, so the list has 3 items.
        assertEquals(3, activity.video_recycler.getAdapter().getItemCount());
        String folder = base + StubServer.VIDEOS;
        assertEquals(folder + "/b.mp4", activity.videoModelClasses.get(1).getName());
        // The thumbnail address is the video's folder plus "thumbs/" and its name with .mp4
        // swapped for .webp, so b.mp4 becomes thumbs/b.webp.
        assertEquals(folder + "/thumbs/b.webp", activity.videoModelClasses.get(1).getThumb_url());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedRequestLeavesTheListAndClosesTheDialog() throws Exception {
        GALTENIX_VideoPreviewActivity activity = openList();
        // With a wrong password the server answers 403.
        GALTENIX_Constant_values.password = "wrong";
        activity.OnIconClick(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog opened for the request must close again even though the request failed.
        StubServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused request leaves the earlier list in place: still 3 items with a.mp4 first.
        assertEquals(3, activity.video_recycler.getAdapter().getItemCount());
        assertEquals(base + StubServer.VIDEOS + "/a.mp4", activity.videoModelClasses.get(0).getName());
    }

    @Test
    public void offlineAtStartShowsToastAndRequestsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        GALTENIX_VideoPreviewActivity activity = Robolectric.setupActivity(GALTENIX_VideoPreviewActivity.class);
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // No dialog was ever created, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
        // Null shows that onCreate stopped before it looked up the list view.
        assertNull(activity.video_recycler);
    }

    @Test
    public void tappingAThumbnailOpensThePlayerOnIt() throws Exception {
        GALTENIX_VideoPreviewActivity activity = openList();
        // Clicking item 1 sets the shared path and position and starts the player. PlayVideoTest's
        // setUp copies this same state.
        item(activity.video_recycler, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GALTENIX_PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(base + StubServer.VIDEOS + "/b.mp4", GALTENIX_Constant_values.video_path);
        assertEquals(1, GALTENIX_Constant_values.position);
    }

    @Test
    public void tappingACategoryIconSwitchesTheList() throws Exception {
        GALTENIX_VideoPreviewActivity activity = openList();
        String icons = base + "AmzMulApp_Mypic_Categories/";
        // Icon addresses are "AmzMulApp_Mypic_Categories/" plus the category name and ".png". The
        // pressed versions are under "press/".
        assertEquals(icons + StubServer.OTHER + ".png", activity.icon_array.get(1));
        assertEquals(icons + "press/" + StubServer.VIDEOS + ".png", activity.press_icon_array.get(0));
        assertEquals(0, GALTENIX_IconAdapter.selected);

        // The category and the selected icon change as soon as the click returns. The list itself
        // reloads later, which is why the next step waits.
        item(activity.icon_recycler, 1).performClick();
        assertEquals(StubServer.OTHER, GALTENIX_Constant_values.video_category);
        assertEquals(1, GALTENIX_IconAdapter.selected);
        // Other_Status holds only d.mp4, so the reloaded list has one item.
        StubServer.waitFor(() -> activity.videoModelClasses.size() == 1);
        assertEquals(base + StubServer.OTHER + "/d.mp4", activity.videoModelClasses.get(0).getName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
