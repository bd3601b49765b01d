/*
 * Loads and shows full-screen interstitial ads for one activity, skipping loads when the stored
 * premium flag key_ip is set. loadAd fills interstitialAd through an asynchronous callback, showAd
 * consumes it, and showInterstitial combines the two. Since loading finishes later, a call with no
 * ad loaded returns false and only a later call can show one.
 */
package android.video.player.extras;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.media.actions.MediaUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialAdManager {
    public final Activity activity;
    public final SharedPreferences preferences;
    public InterstitialAd interstitialAd = null;
    public static boolean adShown = false;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }


    /**
     * Reads bannerPriorityKey and discards the value; an exception, such as from a stored value of
     * another type, is only logged.
     */
    public final void readAdPreference() {
        try {
            preferences.getBoolean(MediaUtils.bannerPriorityKey, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true with no condition checked.
     */
    public final boolean shouldShowAd() {
        return true;
    }

    /**
     * Requests an interstitial unless premium ("key_ip") was bought; interstitialAd is set once
     * one has loaded.
     */
    public final void loadAd() {
        if (preferences.getBoolean("key_ip", false)) return;
        InterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Shows an interstitial, asking for one first when none is loaded; true when one was shown.
     */
    public final boolean showInterstitial() {
        if (interstitialAd == null) loadAd();
        // Checked again because loadAd only starts a request; interstitialAd is set later in
        // onAdLoaded, so right after a fresh request it is still null.
        if (interstitialAd == null) return false;
        showAd();
        return true;
    }

    /**
     * Shows the loaded interstitial once.
     */
    public final void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            // Clearing the reference means each loaded ad is shown at most once; another must be
            // loaded before the next show.
            interstitialAd = null;
        }
    }
}
