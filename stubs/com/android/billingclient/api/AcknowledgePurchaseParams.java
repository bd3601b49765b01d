// Stand-in for Google Play Billing's AcknowledgePurchaseParams.
package com.android.billingclient.api;

/**
 * build accepts a missing token, which Play Billing's build rejects with an exception.
 */
public final class AcknowledgePurchaseParams {

    public String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
