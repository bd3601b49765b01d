/*
 * Keeps the process-wide state. onCreate stores the instance, loads the default preferences into a
 * static field and sets up Universal Image Loader with default settings, so code that reads these
 * statics has to run after it. The class also holds sleep-timer, playback and brightness values, a
 * FileTransfer clipboard created on first use, and the decoder for the saved audio-tab order.
 */
package android.video.player;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import app.actions.FileTransfer;

/**
 * Process-wide state shared by the screens, the players and the services.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    /** Casting helper shared by the music service, created on the first cast. */
    public app.cast.CastMediaHelper adHelper;
    public static SharedPreferences preferences;
    public static int primaryColor, secondaryColor, accentColor;
    public static Calendar sleepTimer;
    public static final String sleepIntentAction = "uplayer.video.player.action_sleep";
    public static boolean audioEffectsApplied;
    public long sleepDeadline;
    public boolean fadeEnabled, backgroundPlayEnabled, sleepEnabled, wakeLockHeld, resumedFromService;
    public float screenBrightness = -1;
    public ArrayList pendingPlaylist;
    public FileTransfer mainHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and preferences are set first, because other components read them as statics.
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** Copy/move clipboard shared by the file screens. */
    public final FileTransfer getMainHelper() {
        // The clipboard is created on the first call and reused afterwards, so every file screen
        // shares the same one.
        if (mainHelper == null) {
            mainHelper = new FileTransfer(this);
        }
        return mainHelper;
    }

    /**
     * Audio tab codes saved under "key_dragordrn" ("a,b,c"); tens digit = tab, units digit 1 = shown.
     */
    public static int[] getTabOrder() {
        // A null order is used both before onCreate has set preferences and when nothing is saved;
        // either way the default order is returned.
        String order = preferences == null ? null : preferences.getString("key_dragordrn", null);
        // The default is tabs 0 to 7 in order, each shown, so 31 means tab 3 with units digit 1,
        // shown.
        int[] tabs = {1, 11, 21, 31, 41, 51, 61, 71};
        if (order != null) {
            try {
                StringTokenizer tokenizer = new StringTokenizer(order, ",");
                // countTokens sizes the array, and each token is trimmed, so "1, 11" parses the
                // same as "1,11".
                int[] saved = new int[tokenizer.countTokens()];
                for (int i = 0; i < saved.length; i++) {
                    saved[i] = Integer.parseInt(tokenizer.nextToken().trim());
                }
                // A saved list of any other length is ignored: "1,11,21" holds three codes, so the
                // eight defaults stay.
                if (saved.length == tabs.length) {
                    tabs = saved;
                }
            } catch (NumberFormatException e) {
                // A token that is not a number also leaves the default order in place.
                e.printStackTrace();
            }
        }
        return tabs;
    }
}
