/*
 * Reads the music service's current speed once to place the thumb. After that, each user move is
 * turned back into a speed, shown in the label and sent to MusicUtils.playbackService. With no
 * service the dialog still opens at 1x, and moves only update the label; service exceptions are
 * printed and ignored.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import app.media.actions.MusicUtils;
import app.media2.MediaPlaybackControl;

import uplayer.video.player.R;

/**
 * Music playback speed: the bar runs 0..200 for 0.5x..2x on a logarithmic scale (100 = 1x) and
 * sets the speed of the music service at once.
 */
public class PlaybackSpeedDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    public TextView valueText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dia_playback_speed, container, false);
        valueText = root.findViewById(R.id.playback_speed_value);
        SeekBar bar = root.findViewById(R.id.playback_speed_seek);
        bar.setMax(200);
        // Stays at 1x when no service is bound or getSpeed2 throws.
        float speed = 1f;
        try {
            if (MusicUtils.playbackService != null) {
                speed = MusicUtils.playbackService.getSpeed2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inverse of the mapping in onProgressChanged: progress = (log2(speed) + 1) * 100. So 1x
        // gives 100, 2x gives 200 and 1.5x gives 158; speeds outside 0.5x..2x are clamped to the
        // bar's 0..200.
        bar.setProgress((int) Math.round((Math.log(speed) / Math.log(2) + 1) * 100));
        showSpeed(speed);
        bar.setOnSeekBarChangeListener(this);
        return root;
    }

    final void showSpeed(float speed) {
        // Locale.US keeps the decimal point a dot in every locale, for example "1.25x".
        valueText.setText(String.format(Locale.US, "%.2fx", speed));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code are skipped, so only the user's moves reach the service.
        if (!fromUser) {
            return;
        }
        // Computes 2^(progress/100 - 1): progress 0 gives 0.5x, 100 gives 1x and 150 about 1.41x.
        float speed = (float) Math.pow(2, progress / 100.0 - 1);
        showSpeed(speed);
        MediaPlaybackControl control = MusicUtils.playbackService;
        try {
            if (control != null) {
                control.setSpeed(speed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
