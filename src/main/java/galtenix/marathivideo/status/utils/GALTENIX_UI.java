/*
 * Scales margins and sizes designed for a 1080×1920 reference screen to the real display, then
 * applies them to a view's layout params. Each method multiplies by the real pixel count before
 * dividing by the reference size, so integer truncation happens only once.
 */
package galtenix.marathivideo.status.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GALTENIX_UI {
    /**
     * Reference design size: every input is treated as pixels on this screen, and changing these
     * values rescales every caller.
     */
    public static int SCALE_WIDTH = 1080, SCALE_HEIGHT = 1920;

    public static void setMargins(Context c, View view, int left, int top, int right, int bottom) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Example: on a 720×1280 display, a left margin of 540 becomes 540*720/1080 = 360 pixels.
        int lmp = left * dm.widthPixels / SCALE_WIDTH;
        int tmp = top * dm.heightPixels / SCALE_HEIGHT;
        int rmp = right * dm.widthPixels / SCALE_WIDTH;
        int bmp = bottom * dm.heightPixels / SCALE_HEIGHT;
        // Only views whose params support margins are changed; for any other view the call does
        // nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(lmp, tmp, rmp, bmp);
            // requestLayout makes the new margins take effect on the next layout pass.
            view.requestLayout();
        }
    }


    public static void setLinearHeightWidth(Context c, View view, int width, int height) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int w = width * dm.widthPixels / SCALE_WIDTH;
        int h = height * dm.heightPixels / SCALE_HEIGHT;
        // Replaces the view's params outright, so earlier margins, weight or gravity are dropped;
        // LinearLayout params suit a LinearLayout parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    public static void setRelativeHeightWidth(Context c, View view, int width, int height) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int w = width * dm.widthPixels / SCALE_WIDTH;
        int h = height * dm.heightPixels / SCALE_HEIGHT;
        // Same scaling as the linear variant, but with RelativeLayout params, so any existing
        // positioning rules are lost.
        view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
    }

    public static void setLinearSameHeightWidth(Context c, View view, int width, int height) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int w = width * dm.widthPixels / SCALE_WIDTH;
        // Height is derived from width and screen width, so the view stays square whatever the
        // aspect ratio: 300 on a 720-wide screen gives 200×200.
        int h = width * dm.widthPixels / SCALE_WIDTH;
        view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    public static void setRelativeSameHeightWidth(Context c, View view, int width, int height) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int w = width * dm.widthPixels / SCALE_WIDTH;
        int h = width * dm.widthPixels / SCALE_WIDTH;
        view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
    }
}
