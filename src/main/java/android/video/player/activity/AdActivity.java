package android.video.player.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.theme.util.ThemeHelper;

/**
 * Base of the screens that may show a banner ad in adView; no ad is loaded, so adView stays null.
 */
public class AdActivity extends AppCompatActivity {
    public View adView;
    public final ThemeHelper themeHelper = new ThemeHelper(this);
}
