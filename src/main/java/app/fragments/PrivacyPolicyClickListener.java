package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * When the preference is tapped, it sends an ACTION_VIEW intent for the policy web page. Any
 * failure to start an activity, such as no app handling the link, is swallowed, and the click is
 * always reported as handled.
 */
public final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment f;

    public PrivacyPolicyClickListener(SettingsFragment f) {
        this.f = f;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context activity = f.getActivity();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/2017/03/terms-of-service-and-privacy-policy.html")));
        } catch (Exception e) {

        }
        return true;
    }


}
