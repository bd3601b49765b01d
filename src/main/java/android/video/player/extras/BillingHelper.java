/*
 * Owns a Play Billing client for one activity and turns purchase results into a stored premium
 * flag. The constructor builds the client with a kind 7 ServiceCallbacks as purchase listener,
 * which hands successful updates to handlePurchases. That method scans each purchase's JSON for
 * the product id premiumuser, stores the flag under key_ip, posts an EventBus message and can
 * acknowledge the purchase. Fields are typed Object and cast where used.
 */
package android.video.player.extras;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public final class BillingHelper {

    /**
     * Set true only by handlePurchases; nothing in this class sets it back to false.
     */
    public boolean premium = false;
    public Object holder;
    public Object preferences;
    public Object billingClient;

    /**
     * Returns early when the activity is null, finishing or destroyed, leaving holder, preferences
     * and billingClient null.
     */
    public BillingHelper(Activity activity) {

        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }

        holder = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences (activity) ;
        billingClient = BillingClient.newBuilder(activity).setListener(new ServiceCallbacks(7, this, activity)).enablePendingPurchases().build();
    }

    /**
     * acknowledge is true when called from a purchase update; the inner loop stops at the first
     * premiumuser id, so each purchase is acknowledged at most once per call.
     */
    public static void handlePurchases(BillingHelper m , List<Purchase> purchases, boolean acknowledge) {
        if (purchases == null) return;
        try {
            purchases.size();
            for (Purchase p: purchases) {
                // Collect the product ids from the purchase JSON
                ArrayList<String> skui = new ArrayList<>();
                JSONObject json = new JSONObject(p.getOriginalJson());
                // Pending purchases have not been paid for yet
                if (json.optInt("purchaseState", 1) == 4) {
                    continue;
                }
                // Handles both a productIds array and a single productId field; ids from either
                // form are gathered into skui.
                if (json.has("productIds")) {
                    JSONArray array = json.optJSONArray("productIds");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            skui.add(array.optString(i));
                        }
                    }
                } else if (json.has("productId")) {
                    skui.add(json.optString("productId"));
                }
                for (String sk: skui) {
                    if (sk.equals("premiumuser")) {
                        m.premium = true;
                        ((SharedPreferences)m.preferences).edit().putBoolean("key_ip", m.premium).commit();
                        EventBus.getDefault().post("premium_purchased");
                        if (acknowledge) {
                            m.acknowledgePurchase(p);
                        }
                        break;
                    }
                }
            }
        }catch (Exception ex) {
            // Any JSON or billing failure stops processing of the remaining purchases and is only
            // logged.
            ex.printStackTrace();
        }
    }

    public final void acknowledgePurchase(Purchase p) throws JSONException {
        JSONObject json = new JSONObject(p.getOriginalJson());
        // A missing acknowledged field counts as true, so only purchases explicitly marked
        // unacknowledged are sent.
        if (!json.optBoolean("acknowledged", true)) {
            // Uses the token field, falling back to purchaseToken when token is absent.
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            ((BillingClient) this.billingClient).acknowledgePurchase(params, new AcknowledgeListener(this));
        }
    }
}
