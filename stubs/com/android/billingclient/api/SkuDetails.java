// Stand-in for Google Play Billing's SkuDetails: the store's JSON of one product.
package com.android.billingclient.api;

public final class SkuDetails {

    public final String originalJson;

    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
