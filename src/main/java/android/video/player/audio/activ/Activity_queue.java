/*
 * Shows the playback queue in a QueueFragment once the playback service is bound. onCreate applies
 * the theme and colours and starts the binding; the fragment is only added in onServiceConnected,
 * so it never exists before the service is connected. onDestroy releases the binding kept in
 * serviceBinding.
 */
package android.video.player.audio.activ;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.video.player.MyApplication;
import android.video.player.activity.AdActivity;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import app.fragments.QueueFragment;
import app.media.actions.ContextHolder;
import app.media.actions.MusicUtils;

import uplayer.video.player.R;

public class Activity_queue extends AdActivity implements ServiceConnection {

    /**
     * Handle returned by bindPlaybackService, needed later to unbind; null means there is nothing
     * to release.
     */
    public ContextHolder serviceBinding;
    public SharedPreferences prefs;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        themeHelper.apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate so the activity is created with it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicqueue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.queue);
        serviceBinding = MusicUtils.bindPlaybackService(this, this);
        // Reads the primary colour from preferences and falls back to the colortheme resource if
        // none is stored.
        int color = prefs.getInt(this.getString(R.string.key_primarycolor),
                ContextCompat.getColor(this, R.color.colortheme));
        int textcolor = prefs.getInt(this.getString(R.string.key_secondarycolor),
                ContextCompat.getColor(this,
                        R.color.colortheme));

        {
            // Writes the colours into the app-wide MyApplication fields, which other screens read;
            // the secondary colour is set to -1 here regardless of the preference.
            MyApplication.primaryColor = color;
            MyApplication.secondaryColor = -1;
        }
        ColorDrawable color_drawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(color_drawable);
        getWindow().setStatusBarColor(color);
        themeHelper.apply();
    }

    @Override
    public final void onDestroy() {
        if (serviceBinding != null) {
            MusicUtils.unbindPlaybackService(serviceBinding);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() is followed by the superclass handler, which still receives the item.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_body, new QueueFragment());
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
