/*
 * Queries owned in-app purchases once the billing client connects and passes the list to a
 * MultiListener built with this holder.
 */
package android.video.player.extras;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import crashlytics.MultiListener;

/**
 * Billing connection of the remove-ads screen: once connected, the owned purchases are read back
 * (restore) and handled without acknowledging.
 */
public final class PurchaseHolder implements BillingClientStateListener {

    public final BillingHelper premium;

    public PurchaseHolder(BillingHelper premium) {
        this.premium = premium;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other setup result does nothing, so no purchases are restored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ((BillingClient) premium.billingClient).queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    (result, purchases) -> new MultiListener(13, this).addToPlaylist(purchases));
        }
    }

    /**
     * Disconnection is ignored; restoring happens only after a successful setup.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }
}
