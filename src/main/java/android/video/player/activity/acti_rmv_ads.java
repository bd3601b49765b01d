/*
 * Shows the stored premium state, hiding the buy button for premium users. onCreate registers on
 * EventBus, creates BillingHelper and starts the billing connection with a PurchaseHolder as its
 * listener. Tapping buy asks asynchronously for the in-app "premiumuser" details and hands them to
 * the purchase launcher. A "premium_purchased" event redraws the state, and onDestroy undoes the
 * registration and closes the connection.
 */
package android.video.player.activity;

import android.os.Bundle;
import android.video.player.extras.BillingHelper;
import android.video.player.extras.PurchaseHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

import crashlytics.MultiListener;
import uplayer.video.player.R;

/**
 * The remove-ads screen: offers premium ("premiumuser") and, once billing is connected, restores
 * an earlier purchase. BillingHelper grants premium; this screen only shows the state.
 */
public class acti_rmv_ads extends AppCompatActivity {

    public BillingHelper helper;
    public TextView offerView;
    public Button buyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_rmv_ads);
        setTitle(R.string.remove_ads);
        offerView = findViewById(R.id.txt_offer);
        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(v -> buy());
        // The screen registers here so that it can receive the purchase event that redraws it.
        EventBus.getDefault().register(this);
        helper = new BillingHelper(this);
        // The stored state is drawn before billing answers, so a known premium user sees it at
        // once.
        showState();
        ((BillingClient) helper.billingClient).startConnection(new PurchaseHolder(helper));
    }

    public final void buy() {
        // The result arrives later in the callback; buy returns at once.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("premiumuser"))
                .setType(BillingClient.SkuType.INAPP).build();
        ((BillingClient) helper.billingClient).querySkuDetailsAsync(params, (result, list) -> {
            // A null list means no details came back and no purchase is launched; otherwise a copy
            // of the details goes to the launcher together with helper.
            if (list != null) new MultiListener(14, helper).launchPremiumPurchase(new ArrayList<>(list));
        });
    }

    public final void showState() {
        // "key_ip" reads false when absent, so without a stored value both the offer text and the
        // buy button show.
        boolean premium = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_ip", false);
        offerView.setText(premium ? R.string.premium_active : R.string.remove_ads_offer);
        buyButton.setVisibility(premium ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Every other String posted on the bus is ignored; MAIN thread mode lets showState touch
        // the views.
        if ("premium_purchased".equals(event)) showState();
    }

    @Override
    public void onDestroy() {
        // This matches the register and startConnection calls in onCreate.
        EventBus.getDefault().unregister(this);
        ((BillingClient) helper.billingClient).endConnection();
        super.onDestroy();
    }
}
