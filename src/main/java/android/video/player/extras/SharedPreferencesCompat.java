/*
 * Looks up SharedPreferences.Editor.apply by reflection once, at class load, and keeps null when
 * the method is absent, so callers can test applyMethod for null.
 */
package android.video.player.extras;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public abstract class SharedPreferencesCompat {

    public static final Method applyMethod;

    static {
        Method applyAvailable = null;
        try {
            applyAvailable = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // apply() not available; stays null
        }
        applyMethod = applyAvailable;
    }


}
