package app.ui.theme.util;

import android.app.Activity;
import android.graphics.Color;
import android.video.player.MyApplication;
import android.view.View;

/**
 * Colour helpers for screens that follow the app's accent colour.
 */
public final class ThemeHelper {
    private final Activity activity;

    public ThemeHelper(Activity activity) {
        this.activity = activity;
    }

    /** Colours the screen's system bars after the accent colour. */
    public void apply() {
        applyWindowTheme(activity, null, true);
    }

    /** Darkens color by fraction (0 keeps it, 1 gives black). */
    public static int shadeColor(int color, double fraction) {
        double f = 1 - fraction;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * f), (int) (Color.green(color) * f),
                (int) (Color.blue(color) * f));
    }

    /** Gives the status bar the darkened accent colour and, with navigation set, the navigation bar too. */
    public static void applyWindowTheme(Activity activity, View adView, boolean navigation) {
        int color = shadeColor(MyApplication.accentColor, 0.2);
        activity.getWindow().setStatusBarColor(color);
        if (navigation) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
