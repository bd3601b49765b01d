package android.video.player.extras;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import base.PrefKeys;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialAdManager {
    public final Activity activity;
    public final SharedPreferences preferences;
    public InterstitialAd interstitialAd = null;
    public static boolean adShown = false;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }


    public final void readAdPreference() {
        try {
            preferences.getBoolean(PrefKeys.bannerPriorityKey, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean shouldShowAd() {
        return true;
    }

}
