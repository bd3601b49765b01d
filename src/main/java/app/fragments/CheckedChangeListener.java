/*
 * Routes radio-group check changes to one of three screens, chosen by the kind given at
 * construction. Kind 0 treats the target as a TimerPickerDialog, kind 1 as an AudioEditor, and any
 * other value as an ActivityConvert. Each branch casts the shared target, writes a mode field on
 * it and asks it to refresh its display.
 */
package app.fragments;

import android.video.player.cutter.AudioEditor;
import android.video.player.cutter.EditorGraph;
import android.video.player.video.activity.ActivityConvert;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import uplayer.video.player.R;

public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	public final int kind;
	public final Object target;

	public CheckedChangeListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int key) {
		switch (kind) {
			case 0: {
				// Reads the group's current selection instead of the key argument. If neither
				// known button is checked, both fields keep their values, but the text is still
				// refreshed below.
				int checkedId = group.getCheckedRadioButtonId();
				if (checkedId == R.id.radioButton_tme) {
					((TimerPickerDialog) target)
						.basedOnTracks = false;
					// maxValue is static, so this scale change reaches every TimerPickerDialog.
					// The seek bar's position is not recomputed here.
					TimerPickerDialog.maxValue = 120f;
				} else if (checkedId == R.id.radioButton_track) {
					((TimerPickerDialog) target)
						.basedOnTracks = true;
					TimerPickerDialog.maxValue = 50f;
				}
				((TimerPickerDialog) target).updateValueText();
			} break;
			case 1:
				((AudioEditor) target)
					.trimMode = (key ==
					R.id.rad_trim) ? 682 : 685;
				AudioEditor ed = ((AudioEditor) target);
				EditorGraph map = ed.waveform;
				// Copies the mode into the waveform view, and invalidate then forces a redraw that
				// uses it.
				map.trimMode = ed.trimMode;
				map.invalidate();
				break;
			default:
				RadioButton rb = (RadioButton) group.findViewById(key);
				// Other ids leave operationMode unchanged and skip the refresh.
				if (key == R.id.radioButton_audio) {
					((ActivityConvert) target).operationMode = 680;
					((ActivityConvert) target).updateQualityVisibility();
				} else if (key == R.id.radioButton_video) {
					((ActivityConvert) target).operationMode = 681;
					((ActivityConvert) target).updateQualityVisibility();
				}
		}
	}
}
