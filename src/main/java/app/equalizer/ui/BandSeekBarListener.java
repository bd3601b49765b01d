/*
 * Turns one equalizer band slider's progress into a band level, sends it to the playback control,
 * and mirrors it into the activity's chart. Progress maps linearly, so 0 and 100 give
 * −maxBandLevel/2 and +maxBandLevel/2, and every move marks the preset as edited.
 */
package app.equalizer.ui;

import android.video.player.audio.activ.EqualizerActivity;
import android.video.player.audio.equalizer.LineChartView;
import android.widget.SeekBar;

public final class BandSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final EqualizerActivity activity;

    public final short band;

    public BandSeekBarListener(EqualizerActivity equalizerActivity, short s) {
        this.activity = equalizerActivity;
        this.band = s;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        short s = this.band;
        EqualizerActivity equalizerActivity = this.activity;
        // Both flags are raised before the level is applied, so they stay set even when the call
        // below throws.
        equalizerActivity.presetEdited = true;
        equalizerActivity.levelsChanged = true;
        try {
            // progress 50 is the neutral level
            equalizerActivity.playbackControl.seekRange(s, (short) ((((float) (i - 50)) * equalizerActivity.maxBandLevel) / 100.0f));
            float[] fArr = equalizerActivity.chartValues;
            float f = equalizerActivity.maxBandLevel;
            // Slot s + 1 holds band s in the chart array. The round trip cancels out: with
            // progress 75 and maxBandLevel 1500 the level is 375, then 375 / 1500 * 100 = 25, plus
            // 50 gives 75, so the chart value equals the progress.
            fArr[s + 1] = (int) (((((float) (i - 50)) * f) / 100.0f) / f * 100.0f) + 50;
            LineChartView lineChartView = equalizerActivity.lineChart;
            // The chart gets its own copy, so later writes to chartValues do not reach it until
            // the next assignment.
            float[] fArr2 = (float[]) fArr.clone();
            lineChartView.getClass();
            lineChartView.values = fArr2;
            float f2 = equalizerActivity.chartValues[3];
            lineChartView.invalidate();
        } catch (Exception e) {
            // Any failure, from the playback control or the chart, is only logged; the slider
            // keeps its new position.
            e.printStackTrace();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
