// Stand-in for Play Billing's SKU details (obfuscated name used by app.floating.AudioPlayer).
package com.android.billingclient.api;

import org.json.JSONObject;

public final class h_2 {
    public final JSONObject b = new JSONObject();

    public String a() {
        return b.optString("type");
    }
}
