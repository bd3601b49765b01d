/*
 * Click handler for the background-play setting that asks the user to confirm through an
 * AlertDialog with Allow and Cancel buttons.
 */
package app.fragments;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.dialog.listeners.DialogButtonClickListener;
import app.dialog.listeners.MultiActionClickListener;

import uplayer.video.player.R;

public final class BackgroundPlayClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public BackgroundPlayClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        FragmentActivity activity = fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.allow_bg_play);
        builder.setMessage(R.string.allow_bg_permision);
        // Allow goes to MultiActionClickListener with code 5, the fragment and the activity;
        // Cancel goes to DialogButtonClickListener with the same code 5 and the fragment.
        builder.setPositiveButton(R.string.allow, new MultiActionClickListener(5, fragment, activity));
        builder.setNegativeButton(android.R.string.cancel, new DialogButtonClickListener(5, fragment));
        builder.show();
        // Returning true marks the click as handled.
        return true;
    }
}
