package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.video.player.activity.acti_rmv_ads;
import android.widget.Toast;

import androidx.preference.Preference;

import uplayer.video.player.R;

/**
 * Preference-tap handler that opens acti_rmv_ads when a usable network is available, and otherwise
 * shows the no_connetn toast for a long duration. A network counts as usable only if the active
 * network reports Wi-Fi, cellular or Ethernet transport.
 */
public final class RestorePurchaseClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment f;

    public RestorePurchaseClickListener(SettingsFragment f) {
        this.f = f;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

            boolean connected = false;

            System.out.println();
            ConnectivityManager cm = (ConnectivityManager)
                    f.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network or null capabilities leave connected false, which leads to the
            // toast.
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    connected = true;
                }
            }

            if (connected) {

                Context c = f.getActivity();
                // A failure to start the activity is caught and ignored, and the handler returns
                // true either way, so the preference takes no default click action.
                try {
                    c.startActivity(new Intent(c, acti_rmv_ads.class));
                } catch (Exception e) {

                }

            } else {
                Toast.makeText(f.getActivity(), R.string.no_connetn, Toast.LENGTH_LONG).show();
            }

        return true;
    }

}
