// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
