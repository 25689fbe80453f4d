/*
 * Runs the player screen, GALTENIX_PlayVideoActivity, under Robolectric against the local server
 * that StubServer starts. The player gets no intent extras here, so every test relies on setUp
 * having filled the shared static fields before the activity is built. The tests drive the screen
 * through its own views and listeners and check playback state on the VideoView's shadow. They
 * cover play and pause, the seek bar, wrapping next and previous, sharing, full screen, the back
 * button and GALTENIX_helper's download and delete. Tests that need results from background
 * threads poll with StubServer.waitFor, which also runs the main looper.
 */
package galtenix.marathivideo.status.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import galtenix.marathivideo.status.Adapters.GALTENIX_VideoAdapter;
import galtenix.marathivideo.status.Model.GALTENIX_VideoModelClass;
import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;
import galtenix.marathivideo.status.utils.GALTENIX_helper;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * The three video addresses in list order; tests compare what the player plays against these
     * entries.
     */
    String[] videos = new String[3];

    /** Hands the list over as the list screen does, and opens the player on the first video. */
    @Before
    public void setUp() throws Exception {
        // Starts the server process only on the first call in a run; later calls reuse it and just
        // point server_url at it again.
        String base = StubServer.start();
        ArrayList<GALTENIX_VideoModelClass> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // For i = 1, charAt gives 'b', so videos[1] is base +
            // "Guddy_Cha_Marathi_Video_Status/b.mp4", one of the files StubServer wrote.
            videos[i] = base + StubServer.VIDEOS + "/" + "abc".charAt(i) + ".mp4";
            GALTENIX_VideoModelClass model = new GALTENIX_VideoModelClass();
            // The name holds the full address because the tests below expect the player to play
            // exactly these strings.
            model.setName(videos[i]);
            list.add(model);
        }
        // Built only for what its constructor does with the list; the object itself is not kept,
        // and no third argument is given.
        new GALTENIX_VideoAdapter(RuntimeEnvironment.getApplication(), list, null);
        // The path and position must agree, both on the first video, because the wrap tests count
        // from index 0.
        GALTENIX_Constant_values.video_path = videos[0];
        GALTENIX_Constant_values.position = 0;
        GALTENIX_MainActivity.isfromplay = true;
    }

    /**
     * Gives the resource id that the button's drawable came from, so a test can tell the play icon
     * from the pause icon.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the path given through setVideoPath. The shadow keeps it apart from a URI given
     * through setVideoURI, which the first test reads instead.
     */
    static String playing(GALTENIX_PlayVideoActivity activity) {
        ShadowVideoView video = Shadow.extract(activity.videoView);
        return video.getVideoPath();
    }

    @Test
    public void playbackFollowsThePlayerAndTheSeekBar() throws Exception {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before the first check.
        ActivityController<GALTENIX_PlayVideoActivity> controller = Robolectric.buildActivity(GALTENIX_PlayVideoActivity.class).setup();
        GALTENIX_PlayVideoActivity activity = controller.get();
        ShadowVideoView video = Shadow.extract(activity.videoView);
        // A loading dialog is showing until the video reports it is prepared.
        assertEquals(videos[0], video.getVideoURIString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Registers a 125000 ms duration for videos[0] with both the MediaPlayer and the metadata
        // retriever shadows, so the duration is 125000 ms whichever way the player reads it. The 0
        // is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos[0]), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(videos[0], new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        // The VideoView shadow never prepares a player itself, so one is prepared here against the
        // same source and handed to onPrepared by hand.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(videos[0]);
        player.prepare();
        // Makes videoView.getDuration report the same 125000 ms.
        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(player);
        // 125000 ms is 125 s, which is 2 min 5 s, shown as "02:05". The test waits because the
        // label may be set through the looper.
        StubServer.waitFor(() -> activity.end_time.getText().toString().equals("02:05"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The seek bar counts whole seconds: 125000 / 1000 = 125.
        assertEquals(125, activity.video_seek.getMax());
        assertEquals("00:00", activity.start_time.getText().toString());

        // The play/pause button toggles on the current state, so playback is started first to make
        // the first click a pause.
        activity.videoView.start();
        activity.play_pause.performClick();
        assertFalse(activity.videoView.isPlaying());
        assertEquals(R.drawable.play_progress, icon(activity.play_pause));
        activity.play_pause.performClick();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(R.drawable.pause_progress, icon(activity.play_pause));

        // Touching the seek bar pauses playback until the finger lifts.
        shadowOf(activity.video_seek).getOnSeekBarChangeListener().onStartTrackingTouch(activity.video_seek);
        assertFalse(activity.videoView.isPlaying());
        activity.video_seek.setProgress(37);
        shadowOf(activity.video_seek).getOnSeekBarChangeListener().onStopTrackingTouch(activity.video_seek);
        assertTrue(activity.videoView.isPlaying());
        // Lifting at progress 37 seeks to 37 × 1000 = 37000 ms and resumes.
        assertEquals(37000, activity.videoView.getCurrentPosition());

        // Completion resets the icon to play and rewinds the seek bar to 0.
        video.getOnCompletionListener().onCompletion(player);
        assertEquals(R.drawable.play_progress, icon(activity.play_pause));
        assertEquals(0, activity.video_seek.getProgress());

        // The periodic runnable stays queued while the screen is alive. Tearing the activity down
        // must remove it, so nothing remains posted once the screen is gone.
        assertTrue(activity.handler.hasCallbacks(activity.run));
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.run));
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        GALTENIX_PlayVideoActivity activity = Robolectric.setupActivity(GALTENIX_PlayVideoActivity.class);
        // From index 0, previous wraps to the last video (2), then goes to 1. These steps are
        // awaited through the looper.
        activity.previous.performClick();
        StubServer.waitFor(() -> videos[2].equals(playing(activity)));
        activity.previous.performClick();
        StubServer.waitFor(() -> videos[1].equals(playing(activity)));
        // Next is checked without waiting, so it must set the path before the click returns. It
        // goes 1 to 2, then wraps from 2 to 0.
        activity.next.performClick();
        assertEquals(videos[2], playing(activity));
        activity.next.performClick();
        assertEquals(videos[0], playing(activity));
        assertEquals(0, activity.pos);
    }

    @Test
    public void shareDownloadsTheVideoAndOpensTheChooser() throws Exception {
        GALTENIX_PlayVideoActivity activity = Robolectric.setupActivity(GALTENIX_PlayVideoActivity.class);
        // Moves to videos[1] first, so the test shows that the current video is shared and not the
        // first one.
        activity.next.performClick();
        activity.share.performClick();
        // The download runs off the main thread, so the test polls until the chooser has been
        // started.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file must land in the "Marathi Video Status" folder of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Marathi Video Status"), file.getParentFile());
        // Every served file contains "bytes of " plus its own path, so this content proves that
        // b.mp4 was the file downloaded.
        assertEquals("bytes of " + StubServer.VIDEOS + "/b.mp4", new String(Files.readAllBytes(file.toPath())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullScreenPlaysTheCurrentVideo() {
        GALTENIX_PlayVideoActivity activity = Robolectric.setupActivity(GALTENIX_PlayVideoActivity.class);
        activity.next.performClick();
        activity.full.performClick();
        // The full-screen screen reads only video_path, so getting videos[1] there shows that next
        // also updated the shared path.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GALTENIX_FullScreenVideoPlayer full = Robolectric.buildActivity(GALTENIX_FullScreenVideoPlayer.class, intent).setup().get();
        ShadowVideoView video = Shadow.extract(full.videoView);
        assertEquals(videos[1], video.getVideoURIString());
        // START shows that start() was called, not only that a URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void backShowsTheInterstitialAndFinishes() {
        GALTENIX_PlayVideoActivity activity = Robolectric.setupActivity(GALTENIX_PlayVideoActivity.class);
        // InterstitialAd here marks itself loaded in loadAd, so true shows that the player loaded
        // it while being created.
        assertTrue(activity.interstitialAd.isLoaded());
        activity.back.performClick();
        // show() clears the loaded flag and calls onAdClosed at once. False here means back called
        // show(), and the screen is already finishing after that same click.
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helperDownloadsAndDeletesAFile() throws Exception {
        // The file is saved under the named folder of external storage, and its absolute path is
        // returned.
        String path = GALTENIX_helper.downloadFile(videos[2], "Saved", "c.mp4");
        File file = new File(Environment.getExternalStorageDirectory(), "Saved/c.mp4");
        assertEquals(file.getAbsolutePath(), path);
        assertEquals("bytes of " + StubServer.VIDEOS + "/c.mp4", new String(Files.readAllBytes(file.toPath())));
        // Removes the file just downloaded, so nothing is left for later tests.
        GALTENIX_helper.deleteDirectory(RuntimeEnvironment.getApplication(), file);
        assertFalse(file.exists());

        // A reply with no Content-Length, sent chunked, is saved whole.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        chunked.createContext("/", exchange -> {
            // With HttpServer, a length of 0 means the body is sent chunked with no
            // Content-Length. The download must therefore read to the end of the stream.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("chunked bytes".getBytes());
            exchange.close();
        });
        chunked.start();
        path = GALTENIX_helper.downloadFile("http://127.0.0.1:" + chunked.getAddress().getPort() + "/d.mp4", "Saved", "d.mp4");
        // Stopping the server before the check is fine, because downloadFile has already written
        // the whole file by the time it returns.
        chunked.stop(0);
        assertEquals("chunked bytes", new String(Files.readAllBytes(new File(path).toPath())));
    }
}
