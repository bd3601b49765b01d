package android.video.player.extras;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Result of acknowledging a premium purchase. Premium was granted before; a failure is only logged.
 */
public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    public final BillingHelper helper;

    public AcknowledgeListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() != 0) {
            Log.w("BillingHelper", "acknowledge failed: " + billingResult.getResponseCode());
        }
    }
}
