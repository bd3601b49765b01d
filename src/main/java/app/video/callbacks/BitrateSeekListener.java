/*
 * Maps a slider position to an entry of the activity's bitrateValues table, switches the activity
 * to constant-bitrate output and shows both the chosen bitrate and an estimated output size.
 */
package app.video.callbacks;

import android.video.player.video.activity.ActivityConvert;
import android.widget.SeekBar;
import android.widget.TextView;

import app.media.actions.MediaUtils;

/**
 * 比特率滑动条监听器
 */
public final class BitrateSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ActivityConvert activity;
    public final TextView label;

    public BitrateSeekListener(ActivityConvert activity, TextView label) {
        this.activity = activity;
        this.label   = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each slider step of 10 selects one entry, so progress 35 uses bitrateValues[3]; the slider
        // maximum must keep progress/10 inside the bitrateValues array.
        int index = progress / 10;
        // The table value gets a "k" suffix, so 128 becomes "128k". Moving the slider always sets
        // the mode to "CBR".
        activity.bitrate = activity.bitrateValues[index] + "k";
        activity.bitrateMode = "CBR";
        String bitrateText = activity.bitrateValues[index] + " kbps";
        label.setText(bitrateText);

        // 更新文件大小显示
        long durationSec = (activity.trimEndMs - activity.trimStartMs) / 1000L;
        // The bitrate value times the seconds, divided by 8. For example, 128 × 90 / 8 = 1440.0,
        // which formatFileSize turns into text.
        double sizeBytes = (activity.bitrateValues[index] * durationSec) / 8.0;
        String sizeStr = MediaUtils.formatFileSize(sizeBytes);
        activity.sizeText.setText(sizeStr);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // 无操作
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // 无操作
    }
}
