/*
 * Click handler that lists the folder paths from MediaFiles.loadExcludedDirs in a multi-choice
 * AlertDialog with an OK button.
 */
package app.fragments;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.Arrays;

import app.actions.DialogClickHandler;
import app.media.files.MediaFiles;

import uplayer.video.player.R;

public final class HiddenFoldersClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public HiddenFoldersClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = fragment.getActivity();
        ArrayList<String> excludedPaths = MediaFiles.loadExcludedDirs(activity);

        // One flag per path, all set to true, so every listed folder starts checked; an empty list
        // gives a dialog with no items.
        boolean[] checks = new boolean[excludedPaths.size()];
        Arrays.fill(checks, true);
        String[] exDirs = excludedPaths.toArray(new String[excludedPaths.size()]);

        AlertDialog.Builder hidden = new AlertDialog.Builder(activity);
        // The same checks array, path array and list go to MultiChoiceListener, and the list also
        // goes to DialogClickHandler for OK, so both listeners work on shared objects.
        hidden.setTitle(R.string.hidden_folders)
                .setMultiChoiceItems(exDirs, checks, new MultiChoiceListener(checks, exDirs, excludedPaths))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(fragment, activity, excludedPaths));

        AlertDialog di = hidden.create();
        di.show();
        return true;
    }
}
