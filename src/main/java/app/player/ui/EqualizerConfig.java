/*
 * Builds the equalizer dialog in code rather than from a layout: a switch, then a frame holding
 * the preset spinner, the band area and a row of three knobs, covered by a translucent overlay
 * while the switch is off. Saved band levels come from "eqKey" and knob levels from "basKey" in
 * the "localpref" preferences when the view is created; the same keys are written back in
 * onDestroyView. Knob turns call onProgressChanged, which pushes all values to the hosting
 * activity through EqualizerCallback. The switch and spinner hand their changes to separate
 * listener classes that get this dialog.
 */
package app.player.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.video.player.widgets.roundbtn;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.equalizer.ui.CheckedChangeListener;
import app.player.model.BassBoostState;
import app.player.model.EqualizerBand;
import app.player.model.EqualizerPreset;
import app.trimmer.EqualizerSpinnerListener;
import listeners.RoundBtnListener;
import uplayer.video.player.R;

/**
 * The video equalizer: an on/off switch, a preset list (position 1 is the saved custom preset),
 * one bar per band (0 to 100, 50 flat) and three effect knobs. Every change goes to callback; the
 * bands are saved under "eqKey" and the knobs under "basKey" when the dialog closes.
 */
public class EqualizerConfig extends DialogFragment implements RoundBtnListener {
    /**
     * Minimum number of bands; a saved preset with fewer is topped up to this count when the view
     * is created.
     */
    public static final int BAND_COUNT = 5;
    public static final int[] FREQUENCIES = {60, 230, 910, 3600, 14000};
    public static final String[] PRESET_NAMES = {"Normal", "Custom", "Classical", "Dance", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock"};
    /**
     * One row per entry of PRESET_NAMES, same order, one level per band on the 0 to 100 scale; row
     * 1 (Custom) is flat here because the real custom levels come from "eqKey".
     */
    public final int[][] presets = {{50, 50, 50, 50, 50}, {50, 50, 50, 50, 50}, {67, 60, 45, 60, 65},
            {70, 55, 52, 62, 50}, {60, 50, 50, 56, 45}, {62, 51, 75, 58, 50}, {66, 60, 50, 55, 60},
            {62, 56, 45, 56, 65}, {45, 58, 66, 55, 43}, {66, 58, 45, 58, 66}};
    public ArrayList<EqualizerBand> bands;
    public SharedPreferences preferences;
    public LinearLayout bandContainer;
    public LinearLayout.LayoutParams bandLayoutParams;
    public EqualizerCallback callback;
    public SwitchCompat enableSwitch;
    public View disabledOverlay;
    public roundbtn bassKnob;
    public roundbtn virtualizerKnob;
    public roundbtn loudnessKnob;

    /**
     * Any parse failure is swallowed and gives null, so the caller falls back to a fresh band
     * list.
     */
    public static EqualizerPreset loadCustomPreset(EqualizerConfig config) {
        try {
            return new Gson().fromJson(config.preferences.getString("eqKey", ""), EqualizerPreset.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must implement EqualizerCallback or this cast throws; applyEffects
        // still checks for null.
        callback = (EqualizerCallback) getActivity();
        preferences = requireActivity().getSharedPreferences("localpref", 0);
        EqualizerPreset saved = loadCustomPreset(this);
        // Padding keeps earlier saves usable: a saved list of 3 bands gets new bands 3 and 4 added
        // at level 50, while a list of 5 or more is kept as is.
        bands = saved != null && saved.bands != null ? saved.bands : new ArrayList<>();
        for (int i = bands.size(); i < BAND_COUNT; i++) {
            bands.add(new EqualizerBand(i));
        }
        // Density is cut to a whole number before scaling, so at 2.75 every dp size below is
        // multiplied by 2.
        int dp = (int) getResources().getDisplayMetrics().density;
        // Used for each band column and for its bar: equal widths in the row, and the bar keeps
        // what the column's label leaves of the 160 dp.
        bandLayoutParams = new LinearLayout.LayoutParams(-1, 160 * dp, 1f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        enableSwitch = new SwitchCompat(requireContext());
        enableSwitch.setText(R.string.equalizer);
        root.addView(enableSwitch);
        LinearLayout controls = new LinearLayout(getContext());
        controls.setOrientation(LinearLayout.VERTICAL);
        Spinner spinner = new Spinner(getContext());
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, PRESET_NAMES));
        controls.addView(spinner);
        bandContainer = new LinearLayout(getContext());
        controls.addView(bandContainer);
        LinearLayout knobs = new LinearLayout(getContext());
        BassBoostState state = null;
        try {
            state = new Gson().fromJson(preferences.getString("basKey", ""), BassBoostState.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after enableSwitch exists, because knob copies the switch's text colour for its
        // label. Knobs start at 0 when nothing is saved or the JSON could not be read.
        bassKnob = knob(knobs, "Bass", state == null ? 0 : state.bass);
        virtualizerKnob = knob(knobs, "Treble", state == null ? 0 : state.strength);
        loudnessKnob = knob(knobs, "Crystal", state == null ? 0 : state.level);
        controls.addView(knobs, new LinearLayout.LayoutParams(-1, 140 * dp));
        FrameLayout frame = new FrameLayout(requireContext());
        frame.addView(controls);
        disabledOverlay = new View(getContext());
        // Half-transparent black laid over all controls while the equalizer is off.
        disabledOverlay.setBackgroundColor(0x88000000);
        frame.addView(disabledOverlay, new FrameLayout.LayoutParams(-1, -1));
        root.addView(frame);
        boolean enabled = preferences.getBoolean("vd_eq", false);
        enableSwitch.setChecked(enabled);
        disabledOverlay.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        // A clickable overlay takes the touches, so the controls beneath cannot be changed while
        // off; made non-clickable when on.
        disabledOverlay.setClickable(!enabled);
        // Attached after setChecked, so restoring the saved state does not call the listener.
        enableSwitch.setOnCheckedChangeListener(new CheckedChangeListener(4, this));
        // Restores the last chosen preset; 0 (Normal) when none was stored.
        spinner.setSelection(preferences.getInt("v_eq_ind", 0));
        spinner.setOnItemSelectedListener(new EqualizerSpinnerListener(this, 1));
        return root;
    }

    public roundbtn knob(LinearLayout parent, String label, int value) {
        roundbtn knob = new roundbtn(requireContext(), null);
        knob.label = label;
        knob.labelColor = enableSwitch.getCurrentTextColor();
        knob.labelSize = 12 * (int) getResources().getDisplayMetrics().density;
        knob.setProgress(value);
        // Makes every turn of this knob call onProgressChanged and so send all current values.
        knob.listener = this;
        parent.addView(knob, new LinearLayout.LayoutParams(0, -1, 1f));
        return knob;
    }

    /** Sends the current bands and knob levels to the video screen. */
    public void applyEffects() {
        if (callback != null) {
            callback.applyAudioEffects(bands, enableSwitch.isChecked(), value(bassKnob), value(virtualizerKnob),
                    value(loudnessKnob));
        }
    }

    /** A knob's value; roundbtn stores its progress two above it. */
    public static int value(roundbtn knob) {
        // E.g. progress 52 gives 50, and progress 1 gives 0 through the clamp.
        return Math.max(0, (int) knob.progress - 2);
    }

    @Override
    public void onProgressChanged(roundbtn knob, int progress) {
        applyEffects();
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves on view teardown, so changes are kept however the dialog is closed; the knobs are
        // stored as converted values, the same ones later fed to setProgress on reopening.
        preferences.edit().putString("eqKey", new Gson().toJson(new EqualizerPreset(bands)))
                .putString("basKey", new Gson().toJson(new BassBoostState(value(bassKnob), value(virtualizerKnob),
                        value(loudnessKnob)))).apply();
    }
}
