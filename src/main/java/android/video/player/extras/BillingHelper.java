package android.video.player.extras;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import billinglog.BillingLogs;
import events.BusProvider;
import keys.KeyValueMap;
import runners.AckTimeoutTask;
import storage.Store;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public final class BillingHelper {

    public boolean premium = false;
    public Object holder;
    public Object preferences;
    public Object billingClient;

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
        billingClient = new com.android.billingclient.api.b_2 (activity, new ServiceCallbacks(7, this, activity));
    }

    public static void handlePurchases(BillingHelper m , List<com.android.billingclient.api.g_2> purchases, boolean acknowledge) {
        if (purchases == null) return;
        try {
            purchases.size();
            for (com.android.billingclient.api.g_2 p: purchases) {
                // Collect the product ids from the purchase JSON
                ArrayList<String> skui = new ArrayList<>();
                JSONObject json = p.c;
                // Pending purchases have not been paid for yet
                if (json.optInt("purchaseState", 1) == 4) {
                    continue;
                }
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
                        BusProvider.getInstance().post("premium_purchased");
                        if (acknowledge) {
                            m.acknowledgePurchase(p);
                        }
                        break;
                    }
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void acknowledgePurchase(com.android.billingclient.api.g_2 p) {
        JSONObject json = p.c;
        if (!json.optBoolean("acknowledged", true)) {
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            com.android.billingclient.api.a_2 params = new com.android.billingclient.api.a_2(0);
            params.a = purchaseToken;
            com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) this.billingClient;
            AcknowledgeListener listener = new AcknowledgeListener(this);
            if (!client.a()) {
                client.f.logPurchaseEvent(BillingLogs.createFailure(2, 3, com.android.billingclient.api.m_2.l));
            } else if (TextUtils.isEmpty(params.a)) {
                int logLevel = zzb.a;
                Log.isLoggable("BillingClient", 5);
                client.f.logPurchaseEvent(BillingLogs.createFailure(26, 3, com.android.billingclient.api.m_2.i));
            } else if (!client.l) {
                client.f.logPurchaseEvent(BillingLogs.createFailure(27, 3, com.android.billingclient.api.m_2.b));
            } else if (client.h(new com.android.billingclient.api.r_2(client, params, listener, 0), 30000L,
                    new AckTimeoutTask(client, listener, 7), client.d()) == null) {
                com.android.billingclient.api.f_2 result = client.f();
                client.f.logPurchaseEvent(BillingLogs.createFailure(25, 3, result));
            }
        }
    }

    public final Map getCacheMap() {
        KeyValueMap theCache = (KeyValueMap) ((AtomicMarkableReference) holder).getReference();
        synchronized (theCache) {
            return Collections.unmodifiableMap(new HashMap(theCache.entries));
        }
    }

    public BillingHelper(Store store, boolean premium) {
        preferences = store;
        billingClient = new AtomicReference<>(null);
        this.premium = premium;
        KeyValueMap map = new KeyValueMap(premium ? 8192 : 1024);
        holder = new AtomicMarkableReference<>(map, false);
    }
}
