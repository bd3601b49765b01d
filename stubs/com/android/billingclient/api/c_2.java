// Stand-in for Play Billing's subscription-update params builder (obfuscated name used by app.floating.AudioPlayer).
package com.android.billingclient.api;

public final class c_2 {
    public boolean a;
}
