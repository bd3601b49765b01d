// Stand-in for Google Play Billing's Purchase: the store's JSON of one purchase.
package com.android.billingclient.api;

public final class Purchase {

    public final String originalJson;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
