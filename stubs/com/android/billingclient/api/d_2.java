// Stand-in for Play Billing's subscription-update params (obfuscated name used by app.floating.AudioPlayer).
package com.android.billingclient.api;

public final class d_2 {
    public String a;
    public String b;
    public int c;
    public int d;
}
