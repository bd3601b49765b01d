/*
 * Click handler that opens an AlertDialog showing the bundled licenses.html asset in a WebView.
 */
package app.fragments;

import android.app.AlertDialog;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import uplayer.video.player.R;

public final class LicenseClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public LicenseClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        FragmentActivity activity = fragment.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.license);

        WebView wView = new WebView(activity);
        wView.loadUrl("file:///android_asset/licenses.html");
        builder.setView(wView);

        // A null listener makes OK simply dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Returning true marks the click as handled.
        return true;
    }
}
