/*
 * On click, opens a dialog asking for a preset name in a single text field, with Cancel and Save
 * buttons. Save hands the field itself to its click listener, so the name is read when Save is
 * pressed, not when the dialog opens.
 */
package app.equalizer.ui;

import android.video.player.audio.activ.EqualizerActivity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialog.listeners.DialogButtonClickListener;
import app.dialog.listeners.MultiActionClickListener;
import uplayer.video.player.R;

public final class PresetNameDialogListener implements View.OnClickListener {

    public final EqualizerActivity activity;

    public PresetNameDialogListener(EqualizerActivity equalizerActivity) {
        this.activity = equalizerActivity;
    }

    @Override
    public final void onClick(View view) {
        EqualizerActivity equalizerActivity = this.activity;
        // The edited flag is cleared as soon as the dialog opens, whether or not the user then
        // saves.
        equalizerActivity.presetEdited = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(equalizerActivity);
        builder.setTitle(equalizerActivity.getString(R.string.preset_name));
        builder.setCancelable(true);
        View playlistDialogLayout = equalizerActivity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        builder.setView(playlistDialogLayout);
        EditText editText = (EditText) playlistDialogLayout.findViewById(R.id.playlist_name);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white text.
        editText.setTextColor(-1);
        builder.setNegativeButton(equalizerActivity.getResources().getString(android.R.string.cancel), new DialogButtonClickListener(4, this));
        builder.setPositiveButton(equalizerActivity.getResources().getString(R.string.save), new MultiActionClickListener(4, this, editText));
        builder.create().show();
    }
}
