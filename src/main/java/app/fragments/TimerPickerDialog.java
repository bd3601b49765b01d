/*
 * Dialog for a timeout value counted either in minutes, up to 120, or in tracks, up to 50. It
 * reads the stored value, enabled flag and mode from default shared preferences, maps the value
 * onto a 0..1000 seek bar using the static maxValue, and shows it in valueText.
 * CheckedChangeListener switches mode and scale. The OK button and enable switch are handled by
 * other listener classes that receive this dialog.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.task.ActionClickListener;
import app.ui.ViewClickListener;

import uplayer.video.player.R;

public class TimerPickerDialog extends DialogFragment
implements SeekBar.OnSeekBarChangeListener {

	public SeekBar seekBar;
	public Animation flashAnimation;
	/**
	 * timeoutEnabled sets the switch and gates the seek bar. basedOnTracks picks the unit shown in
	 * the text.
	 */
	public boolean timeoutEnabled = false,
		basedOnTracks = false;
	/**
	 * Full-scale value of the seek bar, set from the stored mode as the dialog opens and by the
	 * radio group listener. Being static, it is shared by all dialogs and outlives them.
	 */
	public static float maxValue = 120.0F;
	public Button okButton;
	/**
	 * Holds the value in the current unit. Once the user drags, it is at least 1.
	 */
	public int timeout;
	public TextView valueText;
	public SharedPreferences prefs;

	/**
	 * Builds text such as "30" followed by the minutes string. Needs an attached activity to read
	 * resources.
	 */
	public final void updateValueText() {
		Resources resources = getActivity().getResources();
		StringBuilder text = new StringBuilder();
		if (basedOnTracks)
			text.append(timeout + " " + resources.getString(R.string.tracks));
		else
			text.append(timeout + " " + resources.getString(R.string.minutes));
		valueText.setText(text.toString());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstance) {
		View view = inflater.inflate(R.layout.pref_timepick,
				container, false);
		if (null == prefs)
			prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		timeout = prefs.getInt("time_oute", 0);
		timeoutEnabled = prefs.getBoolean("timeout_enabled", false);
		flashAnimation = AnimationUtils.loadAnimation(
			getActivity(), R.anim.flash);
		Button btnCancel = view.findViewById(R.id.cancel_button);
		btnCancel.setOnClickListener(
			new ActionClickListener(2, this));
		RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
		basedOnTracks = prefs.getBoolean("timeout_based_track", false);
		// The scale is set from the stored mode before the progress is computed below.
		maxValue = basedOnTracks ? 50f : 120f;
		// Checking the button before the listener is attached keeps CheckedChangeListener from
		// firing for this initial state.
		if (basedOnTracks) {
			RadioButton radioButton
				= radioGroup.findViewById(R.id.radioButton_track);
			radioButton.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(
			new CheckedChangeListener(0, this));
		SwitchCompat enableSwitch = view.findViewById(R.id.switch_compat);
		okButton = view.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new ViewClickListener(2, this, enableSwitch));
		enableSwitch.setChecked(timeoutEnabled);
		seekBar = view.findViewById(R.id.circularseek);
		// The seek bar is disabled while the timeout is off.
		seekBar.setEnabled(timeoutEnabled);
		enableSwitch.setOnCheckedChangeListener(
			new app.equalizer.ui.CheckedChangeListener(1, this));
		valueText = view.findViewById(R.id.mValueText);
		// The bar uses 1000 steps, and progress is timeout/maxValue*1000. For example, 30 minutes
		// with a maximum of 120 gives 250.
		seekBar.setMax(1000);
		seekBar.setProgress((int) (timeout / maxValue * 1000f));
		seekBar.setOnSeekBarChangeListener(this);
		updateValueText();
		getDialog().setTitle(getString(R.string.timer));
		return view;

	}

	@Override
	public final void onStartTrackingTouch(SeekBar SeekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar SeekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar SeekBar, int progress, boolean fromUser) {
		// Only user changes count, so the setProgress call during setup does not overwrite
		// timeout.
		if (fromUser) {
			// Inverts the mapping: progress 250 at a maximum of 120 gives 30. Progress 4 gives
			// 0.48, which truncates to 0 and is raised to 1.
			timeout = (int) (progress / 1000f * maxValue);
			timeout = timeout < 1 ? 1 : timeout;
			updateValueText();
		}
	}
}
