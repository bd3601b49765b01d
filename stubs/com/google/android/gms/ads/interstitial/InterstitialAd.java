// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad network here, so load() delivers
// no ad (unless a test serves one) and show() shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {

    /** The ad network's answer: none here. Only a test may put an ad in to play a served ad. */
    public static InterstitialAd served;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (served != null) callback.onAdLoaded(served);
    }

    public abstract void show(Activity activity);
}
