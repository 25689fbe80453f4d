/*
 * Plays the video at the shared GALTENIX_Constant_values.video_path in a title-less, full-screen
 * window that keeps the screen on, and starts it at once. The intent is never read, so whichever
 * screen opens this one must set that field first.
 */
package galtenix.marathivideo.status.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;

/**
 * Plays the player's current video, `video_path`, over the whole screen.
 */
public class GALTENIX_FullScreenVideoPlayer extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws;
        // so these calls stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.galtenix_activity_full_screen_video_player);

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(GALTENIX_Constant_values.video_path));
        videoView.start();
    }
}
