// Stand-in for Google Play Billing's SkuDetailsParams.
package com.android.billingclient.api;

import java.util.List;

/**
 * build skips Play Billing's check that the type and SKU list are set.
 */
public final class SkuDetailsParams {

    public List<String> skus;
    public String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
