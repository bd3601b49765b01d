/*
 * Handles clicks in the preset list dialog; the clicked view's id is the row index into the
 * activity's presetNames. In select mode, a name found in the saved-preset list is read from
 * preferences and applied, while any other name has its index sent to the playback control as a
 * built-in preset. The choice is then stored under preset_selected, the bands are refreshed and
 * the dialog closed. In delete mode the name is removed from the saved list and from presetNames,
 * and the dialog closed.
 */
package app.equalizer.ui;

import android.video.player.audio.activ.EqualizerActivity;
import android.view.View;

import java.util.ArrayList;

import app.util.MediaUtils;

public final class PresetItemListener implements View.OnClickListener {

    // 0 selects the clicked preset, anything else deletes it
    public final int mode;

    /**
     * Supplies the activity through its holder, and is shared by every row listener of one dialog.
     */
    public final PresetListDialog owner;

    public PresetItemListener(PresetListDialog presetListDialog, int i) {
        this.mode = i;
        this.owner = presetListDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PresetListDialog presetListDialog = this.owner;
        switch (mode) {
            case 0:
                // PresetListDialog sets each row's id to its index, so id picks the matching entry
                // of presetNames.
                int id = view.getId();
                ((EqualizerActivity) presetListDialog.holder.activity).presetTitle.setText((CharSequence) ((EqualizerActivity) presetListDialog.holder.activity).presetNames.get(id));
                ArrayList presetSets = ((EqualizerActivity) presetListDialog.holder.activity).loadPresetNames();
                // Membership in the saved list decides the source: saved presets come from
                // preferences, and everything else is addressed by position.
                if (presetSets.contains(((EqualizerActivity) presetListDialog.holder.activity).presetNames.get(id))) {
                    EqualizerActivity equalizerActivity = (EqualizerActivity) presetListDialog.holder.activity;
                    Preset preset = MediaUtils.readSavedEntry(equalizerActivity.prefs, (String) equalizerActivity.presetNames.get(id));
                    ((EqualizerActivity) presetListDialog.holder.activity).applyPreset(preset);
                } else {
                    try {
                        ((EqualizerActivity) presetListDialog.holder.activity).playbackControl.seekTo((short) id);
                    } catch (Exception e) {
                        // A failing built-in preset switch is only logged; the selection is still
                        // stored and the dialog still closes.
                        e.printStackTrace();
                    }
                }
                ((EqualizerActivity) presetListDialog.holder.activity).prefs.edit().putString("preset_selected", (String) ((EqualizerActivity) presetListDialog.holder.activity).presetNames.get(id)).apply();
                ((EqualizerActivity) presetListDialog.holder.activity).refreshBands();
                ((EqualizerActivity) presetListDialog.holder.activity).presetDialog.dismiss();
                break;
            default:
                int id2 = view.getId();
                EqualizerActivity equalizerActivity2 = (EqualizerActivity) presetListDialog.holder.activity;
                int stateValue = EqualizerActivity.STATE_VALUE;
                ArrayList presets = equalizerActivity2.loadPresetNames();
                presets.remove(((EqualizerActivity) presetListDialog.holder.activity).presetNames.get(id2));
                EqualizerActivity.savePresetNames((EqualizerActivity) presetListDialog.holder.activity, presets);
                // If the deleted preset was the selected one, the selection falls back to the
                // string "null", the same default this lookup uses.
                if (((EqualizerActivity) presetListDialog.holder.activity).prefs.getString("preset_selected", "null").equals(((EqualizerActivity) presetListDialog.holder.activity).presetNames.get(id2))) {
                    ((EqualizerActivity) presetListDialog.holder.activity).prefs.edit().putString("preset_selected", "null").apply();
                }
                // The in-memory name is removed only after the lookups above, which still need it
                // at index id2; removing it earlier would shift the next name into that slot.
                ArrayList names = ((EqualizerActivity) presetListDialog.holder.activity).presetNames;
                names.remove(names.get(id2));
                ((EqualizerActivity) presetListDialog.holder.activity).presetDialog.dismiss();
                break;
        }
    }
}
