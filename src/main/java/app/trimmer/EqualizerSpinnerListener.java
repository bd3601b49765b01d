/*
 * Reacts to equalizer preset selection in a spinner. For a non-zero action it sets band levels
 * from the chosen preset, saves the index and rebuilds the band sliders in the dialog. It then
 * passes the bands and knob values to the activity callback. Band levels must be set before the
 * sliders are built, because each slider's starting progress is read from config.bands.
 */
package app.trimmer;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.video.player.video.activity.VideoActivity;
import android.video.player.widgets.VerticalSeekBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.equalizer.ui.SeekBarListener;
import app.player.ui.EqualizerConfig;
import app.player.model.EqualizerBand;
import app.player.model.EqualizerPreset;
import uplayer.video.player.R;

public final class EqualizerSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * 0 makes selections do nothing. Any other value runs the equalizer update, and fragment must
     * then be an EqualizerConfig or the casts throw.
     */
    public final int action;
    public final DialogFragment fragment;

    public EqualizerSpinnerListener(DialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (action) {
            case 0:
                return;
            default:
                // Position 1 loads the custom preset through loadCustomPreset. Every other
                // position indexes config.presets, so each row there needs at least BAND_COUNT
                // levels.
                if (position != 1) {
                    EqualizerConfig config = (EqualizerConfig) fragment;
                    int[] presetBands = config.presets[position];
                    for (int i = 0; i < EqualizerConfig.BAND_COUNT; i++) {
                        ((EqualizerBand) config.bands.get(i)).level = presetBands[i];
                    }
                } else {
                    EqualizerConfig config = (EqualizerConfig) fragment;
                    EqualizerPreset equalizerPreset = EqualizerConfig.loadCustomPreset(config);
                    // With no custom preset stored, the current bands stay unchanged, but the
                    // index is still saved below.
                    if (equalizerPreset != null) {
                        // The list reference is replaced rather than the levels copied, so
                        // config.bands and the preset now share one list.
                        config.bands = equalizerPreset.bands;
                    }
                }
                EqualizerConfig config = (EqualizerConfig) fragment;
                SharedPreferences.Editor edit = config.preferences.edit();
                // The selected index is stored under v_eq_ind; apply writes asynchronously.
                edit.putInt("v_eq_ind", position);
                edit.apply();
                try {
                    // Sliders are rebuilt from scratch on each selection, so their progress
                    // reflects the new levels.
                    config.bandContainer.removeAllViews();
                    for (short s = 0; s < EqualizerConfig.BAND_COUNT; s++) {
                        LinearLayout linearLayout = new LinearLayout(config.getContext());
                        // Gravity 17 is CENTER.
                        linearLayout.setGravity(17);
                        linearLayout.setLayoutParams(config.bandLayoutParams);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        VerticalSeekBar verticalSeekBar = new VerticalSeekBar(config.getContext());
                        int sdkInt = Build.VERSION.SDK_INT;
                        verticalSeekBar.setBackgroundColor(ContextCompat.getColor(config.getContext(), android.R.color.transparent));
                        verticalSeekBar.setSplitTrack(false);
                        verticalSeekBar.setLayoutParams(config.bandLayoutParams);
                        verticalSeekBar.setProgressDrawable(ContextCompat.getDrawable(config.getContext(), R.drawable.progress_eq));
                        // The band index is used as the view id, so ids run from 0 to BAND_COUNT -
                        // 1.
                        verticalSeekBar.setId(s);
                        verticalSeekBar.setThumb(ContextCompat.getDrawable(config.getContext(), R.drawable.vert_thumb_sml));
                        verticalSeekBar.setThumbOffset(0);
                        // Progress runs from 0 to 100, and SeekBar clamps any band level outside
                        // that range.
                        verticalSeekBar.setMax(100);
                        verticalSeekBar.setProgress(((EqualizerBand) config.bands.get(s)).level);
                        verticalSeekBar.progressListener = new SeekBarListener(3, config);
                        linearLayout.addView(verticalSeekBar);
                        TextView textView = new TextView(config.getContext());
                        // -2 is WRAP_CONTENT in both dimensions, and gravity 1 centres the label
                        // horizontally.
                        textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                        textView.setGravity(1);
                        textView.setMinimumWidth(60);
                        // band label: frequency shown in Khz from 1000 Hz upwards
                        StringBuilder sb = new StringBuilder();
                        sb.append("  ");
                        int frequency = EqualizerConfig.FREQUENCIES[s];
                        // Frequencies of 1000 and above are divided by 1000 with integer division,
                        // which drops remainders. For example, 14000 shows 14 Khz, 3600 would show
                        // 3 Khz, and 910 shows 910 Hz.
                        String valueOf = String.valueOf(frequency >= 1000 ? frequency / 1000 : EqualizerConfig.FREQUENCIES[s]);
                        sb.append(valueOf);
                        sb.append("<font color='cyan'> ");
                        if (frequency >= 1000) {
                            valueOf = "Khz ";
                        } else {
                            valueOf = "Hz ";
                        }
                        sb.append(valueOf);
                        sb.append(" </font>");
                        // FROM_HTML_MODE_LEGACY needs API 24; older versions use the one-argument
                        // fromHtml.
                        if (sdkInt >= 24) {
                            textView.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            textView.setText(Html.fromHtml(sb.toString()));
                        }
                        linearLayout.addView(textView);
                        config.bandContainer.addView(linearLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a callback the new levels are saved and shown but passed nowhere. With
                // one, it must be a VideoActivity, and knob values are read through
                // EqualizerConfig.value.
                if (config.callback != null) {
                    ArrayList<EqualizerBand> bands = config.bands;
                    boolean isChecked = config.enableSwitch.isChecked();
                    int bass = EqualizerConfig.value(config.bassKnob);
                    int virtualizer = EqualizerConfig.value(config.virtualizerKnob);
                    int reverb = EqualizerConfig.value(config.loudnessKnob);
                    ((VideoActivity) config.callback).applyAudioEffects(bands, isChecked, bass, virtualizer, reverb);
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
