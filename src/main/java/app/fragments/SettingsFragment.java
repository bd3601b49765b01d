package app.fragments;

import android.os.Bundle;
import android.video.player.preferance.ExcludeSongPrefs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.actions.ExcludeSongPrefsDialog;
import app.prefs.PrefHolder;
import app.util.MediaUtils;
import color.pick.picker.pref.ColorPreference;
import uplayer.video.player.R;

/**
 * Builds the settings screen from the preferences XML in onCreate and gives each preference that
 * needs custom behaviour its own listener. These are the black theme, the hidden list, background
 * play, tab order, primary colour, show-last-video, license, privacy policy and restore purchase.
 * The black-theme flag read at creation picks the screen background in onCreateView.
 * ExcludeSongPrefs entries open a custom dialog instead of the default one, and onResume sets the
 * action bar title.
 */
public class SettingsFragment extends PreferenceFragmentCompat {


    private static final int DEFAULT_ARG = 0;
    public boolean blackTheme = true;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads false when the preference is unset, replacing the field's initial true.
        blackTheme = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("key_blk_thme", false);


        // The hierarchy must be loaded before the lookups below. Each lookup expects its key to
        // exist, because a missing key returns null and the next listener call throws
        // NullPointerException.
        addPreferencesFromResource(R.xml.preferences);

        CheckBoxPreference cb = (CheckBoxPreference) findPreference(getResources().getString(R.string.key_blk_thme));
        cb.setOnPreferenceChangeListener(new PreferenceChangeListener(this));

        Preference exclude = findPreference(getResources().getString(R.string.key_hide_list));
        exclude.setOnPreferenceClickListener(new HiddenFoldersClickListener(this));

        Preference backgplay = findPreference(getResources().getString(R.string.key_backgplay));

        // The entry is hidden when isIgnoringBatteryOptimizations returns true, but its click
        // listener is still attached.
        boolean ignore = MediaUtils.isIgnoringBatteryOptimizations(getContext());
        if (ignore) {
            backgplay.setVisible(false);
        }

        backgplay.setOnPreferenceClickListener(new BackgroundPlayClickListener(this));

        Preference reorder = findPreference(getResources().getString(R.string.key_tab_order));
        reorder.setOnPreferenceClickListener(new ShowDialogClickListener(this));


        ColorPreference primColor = (ColorPreference) findPreference(getResources().getString(R.string.key_primarycolor));
        primColor.setOnPreferenceChangeListener(new ActivityRefreshListener(this));

        CheckBoxPreference cb2 = (CheckBoxPreference) findPreference(getResources().getString(R.string.key_showlastvideo));
        cb2.setOnPreferenceChangeListener(new CacheClearListener(this));

        Preference license = findPreference(getResources().getString(R.string.key_license));
        license.setOnPreferenceClickListener(new LicenseClickListener(this));

        Preference privacyPolicy = findPreference(getResources().getString(R.string.key_privacypolicy));
        privacyPolicy.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));

        Preference restorePurchase = findPreference(getResources().getString(R.string.key_restorepur));
        restorePurchase.setOnPreferenceClickListener(new RestorePurchaseClickListener(this));


    }

    /**
     * Empty because the hierarchy is added in onCreate instead.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // Uses the value read in onCreate; the view is given a black or white background
        // accordingly.
        if (blackTheme) {
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.black));

        } else {
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        }


        return view;
    }

    @Override
    public final void onDisplayPreferenceDialog(Preference preference) {

        // An ExcludeSongPrefs entry gets an ExcludeSongPrefsDialog with its key in the arguments,
        // a PrefHolder wrapping the preference as listener, and this fragment as target with
        // request code 0. All other preference types use the library's default dialog.
        if (preference instanceof ExcludeSongPrefs) {

            String key = preference.getKey();

            ExcludeSongPrefsDialog f = new ExcludeSongPrefsDialog();

            Bundle args = new Bundle(1);
            args.putString("key", key);
            f.setArguments(args);
            f.listener = new PrefHolder(0, preference);

            f.setTargetFragment(this, DEFAULT_ARG);
            f.show(getParentFragmentManager(), "ExcludeSongPrefsDialog");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public final void onResume() {
        // Runs on every resume. It requires an AppCompatActivity host that has a support action
        // bar.
        super.onResume();


        ((AppCompatActivity) getActivity())
                .getSupportActionBar().setTitle(getResources().getString(R.string.settings));


    }
}
