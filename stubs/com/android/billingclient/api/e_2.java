// Stand-in for Play Billing's flow params (obfuscated name used by app.floating.AudioPlayer).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class e_2 {
    public boolean a;
    public String b;
    public String c;
    public d_2 d;
    public List e;
    public ArrayList f;
    public boolean g;
}
