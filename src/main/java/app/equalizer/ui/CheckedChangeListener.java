/*
 * Handles switch toggles for five screens, choosing the behaviour from the kind given with the
 * target object: 0 an EqualizerActivity, 1 a TimerPickerDialog, 2 a SelectionActionCallback's
 * playlist fragment, 3 a FragmentDrawer, and any other value an EqualizerConfig. Each branch
 * stores the new checked state in preferences or on the target and then brings the visible
 * controls in line with it. The equalizer branch saves the flag, switches the playback control,
 * rebuilds the preset list and re-seeds the bass, virtualizer, balance and volume knobs. It
 * detaches each knob's listener while it sets that knob's progress.
 */
package app.equalizer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.video.player.audio.activ.EqualizerActivity;
import android.video.player.sakalam.FragmentDrawer;
import android.video.player.video.activity.VideoActivity;
import android.widget.CompoundButton;

import androidx.appcompat.view.ActionMode;

import app.fragments.TimerPickerDialog;
import app.media2.MediaPlaybackControl;
import app.player.ui.EqualizerConfig;
import app.player.ui.EqualizerCallback;
import app.ui.playlist.DragDropAdapter;
import app.ui.playlist.PlaylistDetailFragment;
import app.ui.playlist.SelectionActionCallback;
import app.util.MediaUtils;

import java.util.ArrayList;

import uplayer.video.player.R;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                EqualizerActivity equalizerActivity = (EqualizerActivity) this.target;
                // Cleared on every toggle, even when no playback control is bound and everything
                // below is skipped.
                equalizerActivity.pendingChange = false;
                if (equalizerActivity.playbackControl != null) {
                    SharedPreferences sharedPreferences = equalizerActivity.prefs;
                    if (sharedPreferences != null) {
                        // apply() writes asynchronously under eqkey; missing preferences skip only
                        // the save.
                        sharedPreferences.edit().putBoolean("eqkey", z).apply();
                    }
                    // Only the off path disables controls here; switching on leaves them as they
                    // are until the steps below refresh them.
                    if (!z) {
                        equalizerActivity.disableControls();
                    }
                    equalizerActivity.eqEnabled = z;
                    try {
                        MediaPlaybackControl mediaPlaybackControl = equalizerActivity.playbackControl;
                        if (mediaPlaybackControl != null) {
                            // Enabling calls clearQueue before setEnabled(true); disabling calls
                            // setEnabled(false) before skipToNext. A failure is logged, and the
                            // preset rebuild still runs.
                            if (z) {
                                mediaPlaybackControl.clearQueue();
                                equalizerActivity.playbackControl.setEnabled(z);
                            } else {
                                mediaPlaybackControl.setEnabled(z);
                                equalizerActivity.playbackControl.skipToNext();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list is rebuilt from empty on each toggle, so repeated toggles do not
                    // duplicate names. Built-in names come first and custom names are appended at
                    // the end.
                    equalizerActivity.presetNames.clear();
                    try {
                        // The value from getQueuePosition is used as the number of built-in
                        // presets, and each index from 0 to that count minus one is fetched by
                        // getQueueTitle as a short.
                        equalizerActivity.presetCount = equalizerActivity.playbackControl.getQueuePosition();
                        for (int i = 0; i < equalizerActivity.presetCount; i++) {
                            equalizerActivity.presetNames.add(equalizerActivity.playbackControl.getQueueTitle((short) i));
                        }
                        ArrayList customPresets = equalizerActivity.loadPresetNames();
                        // The literal string "null" is the default and means no saved selection.
                        String string = equalizerActivity.prefs.getString("preset_selected", "null");
                        equalizerActivity.presetTitle.setText(string);
                        // A saved built-in name is applied by its index, for example a name at
                        // position 2 gives seekTo(2). Otherwise a saved custom name is read from
                        // preferences and applied. Otherwise, with more than one built-in preset,
                        // the first one is selected and shown.
                        if (!string.equals("null") && equalizerActivity.presetNames.contains(string)) {
                            equalizerActivity.playbackControl.seekTo((short) equalizerActivity.presetNames.indexOf(string));
                        } else if (!string.equals("null") && customPresets.contains(string)) {
                            equalizerActivity.applyPreset(MediaUtils.readSavedEntry(equalizerActivity.prefs, string));
                        } else if (equalizerActivity.presetCount > 1) {
                            equalizerActivity.playbackControl.seekTo((short) 0);
                            equalizerActivity.presetTitle.setText((CharSequence) equalizerActivity.presetNames.get(0));
                        }
                        // Custom names are appended only after the lookup, so indexOf above
                        // searches built-in names alone.
                        equalizerActivity.presetNames.addAll(customPresets);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    equalizerActivity.refreshBands();
                    // The listener is detached while progress is set in code, so the change does
                    // not call back into the activity, and it is restored right after.
                    equalizerActivity.bassKnob.listener = null;
                    equalizerActivity.bassStrength = equalizerActivity.prefs.getInt("bass_pref", 0);
                    int i2 = equalizerActivity.bassStrength;
                    // A stored 0, which is also the default, leaves both knob and control
                    // untouched. For example, bass_pref 5 sets progress 5 and passes 50 to
                    // setQueueIndex.
                    if (i2 > 0) {
                        equalizerActivity.bassKnob.setProgress(i2);
                        try {
                            equalizerActivity.playbackControl.setQueueIndex((short) (equalizerActivity.bassStrength * 10));
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                    equalizerActivity.bassKnob.listener = equalizerActivity;
                    equalizerActivity.virtualizerKnob.listener = null;
                    equalizerActivity.virtualizerStrength = equalizerActivity.prefs.getInt("virtu_pref", 0);
                    int i3 = equalizerActivity.virtualizerStrength;
                    if (i3 > 0) {
                        try {
                            // Here the control is called before the knob is set, so if the call
                            // throws, the knob keeps its old progress.
                            equalizerActivity.playbackControl.skipToQueueItem((short) (i3 * 10));
                            equalizerActivity.virtualizerKnob.setProgress(equalizerActivity.virtualizerStrength);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    }
                    equalizerActivity.virtualizerKnob.listener = equalizerActivity;
                    equalizerActivity.balanceKnob.listener = null;
                    MediaPlaybackControl mediaPlaybackControl2 = equalizerActivity.playbackControl;
                    if (mediaPlaybackControl2 != null) {
                        try {
                            // Balance comes from the first two values. If they are equal, the knob
                            // is centred at 50. If the first is smaller, it is 100 minus first×50:
                            // 0.4 and 1.0 give 80. Otherwise it is second×50: 1.0 and 0.4 give 20.
                            // A shorter array throws and is logged.
                            float[] equalizerBands = mediaPlaybackControl2.getEqualizerBands();
                            if (equalizerBands[0] == equalizerBands[1]) {
                                equalizerActivity.balanceKnob.setProgress(50);
                            } else if (equalizerBands[0] < equalizerBands[1]) {
                                equalizerActivity.balanceKnob.setProgress(100 - ((int) (equalizerBands[0] * 50.0f)));
                            } else {
                                equalizerActivity.balanceKnob.setProgress((int) (equalizerBands[1] * 50.0f));
                            }
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                    equalizerActivity.balanceKnob.listener = equalizerActivity;
                    equalizerActivity.volumeKnob.listener = null;
                    try {
                        // Stream 3 is STREAM_MUSIC; current over maximum volume is scaled to
                        // 0..100 and truncated, so 7 of 15 gives 46.
                        equalizerActivity.volumeKnob.setProgress((int) ((((float) equalizerActivity.audioManager.getStreamVolume(3)) / ((float) equalizerActivity.audioManager.getStreamMaxVolume(3))) * 100.0f));
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    equalizerActivity.volumeKnob.listener = equalizerActivity;
                    return;
                }
                return;
            case 1:
                TimerPickerDialog timerPickerDialog = (TimerPickerDialog) this.target;
                timerPickerDialog.timeoutEnabled = z;
                timerPickerDialog.seekBar.setEnabled(z);
                // commit() writes the flag synchronously before the OK button is updated.
                timerPickerDialog.prefs.edit().putBoolean("timeout_enabled", timerPickerDialog.timeoutEnabled).commit();
                // The button is visible (0) while the timeout is enabled and GONE (8) while it is
                // disabled.
                timerPickerDialog.okButton.setVisibility(true ^ timerPickerDialog.timeoutEnabled ? 8 : 0);
                return;
            case 2:
                PlaylistDetailFragment playlistDetailFragment = ((SelectionActionCallback) this.target).fragment;
                playlistDetailFragment.selectAll = z;
                DragDropAdapter dragDropAdapter = playlistDetailFragment.adapter;
                if (dragDropAdapter != null) {
                    SparseBooleanArray sparseBooleanArray = dragDropAdapter.selectedItems;
                    // Clearing first and then marking each position from 0 to itemCount-1 makes
                    // select-all exact; unchecking leaves the selection empty.
                    sparseBooleanArray.clear();
                    if (z) {
                        int itemCount = dragDropAdapter.getItemCount();
                        for (int i4 = 0; i4 < itemCount; i4++) {
                            sparseBooleanArray.put(i4, true);
                        }
                    }
                    dragDropAdapter.notifyDataSetChanged();
                }
                ActionMode actionMode = playlistDetailFragment.actionMode;
                StringBuilder sb = new StringBuilder();
                SparseBooleanArray sparseBooleanArray2 = playlistDetailFragment.adapter.selectedItems;
                // The title shows the number of marked positions, then a space, then the selected
                // string resource; 12 items give "12 " followed by that text.
                sb.append(sparseBooleanArray2 != null ? sparseBooleanArray2.size() : 0);
                sb.append(" ");
                sb.append(playlistDetailFragment.getString(R.string.selected));
                actionMode.setTitle(sb.toString());
                return;
            case 3:
                FragmentDrawer fragmentDrawer = (FragmentDrawer) this.target;
                SharedPreferences sharedPreferences2 = fragmentDrawer.prefs;
                // Without preferences nothing is saved and the activity is not restarted.
                if (sharedPreferences2 != null) {
                    // commit() is synchronous, so the flag is stored before the activity is
                    // finished and relaunched with its own intent.
                    sharedPreferences2.edit().putBoolean("key_blk_thme", z).commit();
                    Intent intent = fragmentDrawer.getActivity().getIntent();
                    fragmentDrawer.getActivity().finish();
                    fragmentDrawer.startActivity(intent);
                    return;
                }
                return;
            default:
                try {
                    EqualizerConfig equalizerConfig = (EqualizerConfig) this.target;
                    // Switching off shows the overlay (0) and makes it clickable; switching on
                    // hides it as INVISIBLE (4) and makes it unclickable.
                    boolean z2 = !z;
                    equalizerConfig.disabledOverlay.setVisibility(z2 ? 0 : 4);
                    equalizerConfig.disabledOverlay.setClickable(z2);
                    ((EqualizerConfig) this.target).preferences.edit().putBoolean("vd_eq", z).commit();
                    // Without a callback the state is only saved. Otherwise the callback is cast
                    // to VideoActivity and receives the band list, the new flag and the current
                    // knob values read through EqualizerConfig.value. Any exception is logged.
                    if (((EqualizerConfig) this.target).callback != null) {
                        EqualizerCallback equalizerCallback = ((EqualizerConfig) this.target).callback;
                        ArrayList arrayList = ((EqualizerConfig) this.target).bands;
                        int bass = EqualizerConfig.value(((EqualizerConfig) this.target).bassKnob);
                        int virtualizer = EqualizerConfig.value(((EqualizerConfig) this.target).virtualizerKnob);
                        int loudness = EqualizerConfig.value(((EqualizerConfig) this.target).loudnessKnob);
                        ((VideoActivity) equalizerCallback).applyAudioEffects(arrayList, z, bass, virtualizer, loudness);
                        return;
                    }
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
        }
    }
}
