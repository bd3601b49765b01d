// Stand-in for Google Play Billing's BillingClient (no store on this host). The store answers unpaid:
// products are offered, a purchase attempt ends USER_CANCELED, no purchase is owned. Only a test
// may put a purchase into storePurchases to play the paid answer.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Billing, which reaches the store in the background, startConnection reports OK at
 * once and launchBillingFlow calls the purchases listener before it returns. Product details carry
 * only productId and type, and the context and enablePendingPurchases are ignored.
 */
public final class BillingClient {

    public static final List<Purchase> storePurchases = new ArrayList<>();
    public final PurchasesUpdatedListener listener;
    public boolean ready;

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        public PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.type + "\"}"));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (storePurchases.isEmpty()) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), new ArrayList<>(storePurchases));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(storePurchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED));
    }
}
