/*
 * Sets the shared isfromplay flag to true, starts the list screen and finishes at once, so this
 * screen never stays on the back stack.
 */
package galtenix.marathivideo.status.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: turns ads on for the screens that follow and opens the video list.
 */
public class GALTENIX_MainActivity extends AppCompatActivity {

    public static boolean isfromplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfromplay = true;
        startActivity(new Intent(GALTENIX_MainActivity.this, GALTENIX_VideoPreviewActivity.class));
        finish();
    }
}
