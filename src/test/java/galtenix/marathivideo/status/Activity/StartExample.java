/*
 * Runs the launcher and then the list screen in the order Android would, feeding the launcher's
 * started intent straight into the list activity. No local server is started, so server_url alone
 * decides which server is reached. The test pumps the main looper so that network results posted
 * back from other threads get handled. NATIVE graphics mode makes the Canvas draw real pixels.
 */
package galtenix.marathivideo.status.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import galtenix.marathivideo.status.Model.GALTENIX_VideoModelClass;
import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;

/**
 * Starts the app as Android does, against the server given as -Dserver (see the README): prints
 * the listed videos and saves the screen as target/start-screen.png. Plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Without -Dserver, the server_url already compiled into the app is kept.
        GALTENIX_Constant_values.server_url = System.getProperty("server", GALTENIX_Constant_values.server_url);
        GALTENIX_MainActivity main = Robolectric.setupActivity(GALTENIX_MainActivity.class);
        GALTENIX_VideoPreviewActivity list = Robolectric.buildActivity(GALTENIX_VideoPreviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the list and the icon strip, then a few seconds more for the thumbnails.
        for (int i = 0; i < 750 && (i < 250 || list.videoModelClasses.isEmpty() || list.icon_array.isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        for (GALTENIX_VideoModelClass video : list.videoModelClasses) {
            System.out.println(video.getName() + "  thumbnail: " + video.getThumb_url());
        }

        View screen = list.getWindow().getDecorView();
        // The window is measured and laid out at its own size before drawing, so every view has a
        // position. A window of zero width or height would make createBitmap throw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start-screen.png");
    }
}
