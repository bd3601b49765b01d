/*
 * Drives the remove-ads purchase flow under Robolectric: the drawer entry or the settings restore
 * entry opens acti_rmv_ads, whose BillingHelper takes the store's answer from the static
 * BillingClient.storePurchases list. Tests fill that list or leave it empty, click buy, and check
 * the helper's premium flag, the key_ip preference and the screen's views. network, prefs and find
 * are public static so AdsTest can reuse them. The store list is cleared after each test.
 */
package android.video.player.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.video.player.activity.MainActivity;
import android.video.player.activity.acti_rmv_ads;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @After
    public void emptyStore() {
        // storePurchases is static, so a purchase added in one test would otherwise grant premium
        // in the next.
        BillingClient.storePurchases.clear();
    }

    public static void network(boolean on) {
        // Sets the capabilities of the active network: with Wi-Fi transport when on is true, and
        // with no transport at all when it is false, which the restore test expects to count as
        // offline.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static View find(View v, String text) {
        // Depth-first search for a TextView whose whole text equals text; returns null when
        // nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                // When the match lies inside a RecyclerView, that list's direct child (the row) is
                // returned instead of the TextView, so the click goes to the row.
                if (f != null) return v instanceof androidx.recyclerview.widget.RecyclerView ? ((ViewGroup) v).getChildAt(i) : f;
            }
        }
        return null;
    }

    private MainActivity start() throws Exception {
        DeviceHost.writeVideo(storage.newFile("a.mp4"), 5000, 640, 480);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        return main;
    }

    /** Clicks a drawer row and opens the screen it starts. */
    private acti_rmv_ads openFromDrawer(MainActivity main) {
        // The drawer row labelled with the remove_ads string; the activity it starts is only
        // recorded by the shadow, so it is built here from that intent.
        find(main.findViewById(R.id.drawerList), main.getString(R.string.remove_ads)).performClick();
        DeviceHost.run(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(acti_rmv_ads.class.getName(), next.getComponent().getClassName());
        acti_rmv_ads screen = Robolectric.buildActivity(acti_rmv_ads.class, next).setup().get();
        DeviceHost.run(100);
        return screen;
    }

    @Test
    public void removeAdsFromTheDrawerOffersPremiumButTheUnpaidStoreGrantsNothing() throws Exception {
        network(true);
        acti_rmv_ads screen = openFromDrawer(start());
        // Without any stored purchase the screen shows the offer text, and buying leaves premium
        // off and the buy button visible.
        assertEquals(screen.getString(R.string.remove_ads_offer), screen.offerView.getText().toString());
        screen.buyButton.performClick();
        DeviceHost.run(100);
        assertFalse(prefs().getBoolean("key_ip", false));
        assertFalse(screen.helper.premium);
        assertEquals(View.VISIBLE, screen.buyButton.getVisibility());
    }

    @Test
    public void restorePurchaseInTheSettingsNeedsANetworkAndFindsNothing() throws Exception {
        MainActivity main = start();
        ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.drawerList)).scrollToPosition(8);
        DeviceHost.run(100);
        // The scroll above brings the settings row among the drawer's bound children, since find
        // only walks child views that exist.
        find(main.findViewById(R.id.drawerList), main.getString(R.string.settings)).performClick();
        DeviceHost.run(500);
        // Settings replace the container body as a PreferenceFragmentCompat, whose preferences are
        // clicked directly.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        network(false);
        settings.findPreference(main.getString(R.string.key_restorepur)).performClick();
        // Offline, the restore entry only toasts no_connetn and starts nothing; online it opens
        // acti_rmv_ads, which finds no purchase in the empty store.
        assertEquals(main.getString(R.string.no_connetn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        network(true);
        settings.findPreference(main.getString(R.string.key_restorepur)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        acti_rmv_ads screen = Robolectric.buildActivity(acti_rmv_ads.class, next).setup().get();
        assertFalse(screen.helper.premium);
        assertFalse(prefs().getBoolean("key_ip", false));
    }

    @Test
    public void aPaidAnswerGrantsPremiumOnceAndTheDrawerDropsTheEntry() throws Exception {
        network(true);
        MainActivity main = start();
        acti_rmv_ads screen = openFromDrawer(main);
        // the store's paid answer, set by the test alone
        BillingClient.storePurchases.add(new Purchase("{\"productId\":\"premiumuser\",\"purchaseState\":0,\"acknowledged\":false,\"purchaseToken\":\"t\"}", ""));
        screen.buyButton.performClick();
        DeviceHost.run(100);
        // The paid answer sets the helper flag and the stored key_ip, switches the offer text to
        // premium_active and hides the buy button.
        assertTrue(screen.helper.premium);
        assertTrue(prefs().getBoolean("key_ip", false));
        assertEquals(screen.getString(R.string.premium_active), screen.offerView.getText().toString());
        assertEquals(View.GONE, screen.buyButton.getVisibility());
        // A fresh MainActivity, built after key_ip became true, has no remove_ads row in its
        // drawer.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(300);
        assertNull(find(again.findViewById(R.id.drawerList), again.getString(R.string.remove_ads)));
    }

    @Test
    public void pendingOrOtherProductsGrantNothingAndProductIdsAreRead() throws Exception {
        network(true);
        BillingHelper helper = openFromDrawer(start()).helper;
        // Calls handlePurchases directly: a premiumuser purchase with purchaseState 4 and a
        // purchase of another product both leave premium off.
        BillingHelper.handlePurchases(helper, Collections.singletonList(new Purchase("{\"productId\":\"premiumuser\",\"purchaseState\":4}", "")), true);
        BillingHelper.handlePurchases(helper, Collections.singletonList(new Purchase("{\"productId\":\"other\"}", "")), true);
        assertFalse(helper.premium || prefs().getBoolean("key_ip", false));
        // A purchase listing several ids in productIds grants premium when any of them is
        // premiumuser; here it is the second, so more than the first id is read.
        BillingHelper.handlePurchases(helper, Collections.singletonList(new Purchase("{\"productIds\":[\"x\",\"premiumuser\"]}", "")), false);
        assertTrue(helper.premium && prefs().getBoolean("key_ip", false));
    }
}
