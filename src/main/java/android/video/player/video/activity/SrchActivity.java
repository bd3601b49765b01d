/*
 * Hosts the search screen. It reads a saved preference to pick a black theme before the activity
 * is created, then inflates the search layout with its toolbar as the action bar. On KitKat and
 * later it makes the status bar translucent and pads the content to clear the system bars. The
 * action bar takes the app's accent colour, and the tinted bars take a shade of it. The window
 * theme is reapplied on each configuration change, and the home arrow closes the screen.
 */
package android.video.player.video.activity;

import app.ui.theme.util.ThemeHelper;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.video.player.MyApplication;
import android.video.player.activity.AdActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import uplayer.video.player.R;

public class SrchActivity extends AdActivity {
    public SharedPreferences preferences;
    public SystemBarTintManager tintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme must be set before super.onCreate and setContentView, or the views inflated
        // from the layout keep the default theme.
        if (preferences.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setElevation(0);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        setTitle("");
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
                // Pads the top by the status bar inset. When the navigation bar sits at the
                // bottom, the bottom is padded by its height; when it sits at the side, the right
                // is padded by its width. This keeps content from lying under the translucent
                // bars.
                findViewById(android.R.id.content).setPadding(0, config.getPixelInsetTop(false),
                        config.isNavigationAtBottom() ? 0 : config.getNavigationBarWidth(),
                        config.isNavigationAtBottom() ? config.getNavigationBarHeight() : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        int c = MyApplication.accentColor;
        ColorDrawable colorDrawable = new ColorDrawable(c);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        
        // tintManager is still null below KitKat, or if the constructor threw, so bar tinting is
        // skipped in those cases.
        if (tintManager != null) tintManager.setTintColor(ThemeHelper.shadeColor(c, 0.2));
        ThemeHelper.applyWindowTheme(this, adView, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeHelper.applyWindowTheme(this, adView, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, and finishing returns to the previous
        // screen. The event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
