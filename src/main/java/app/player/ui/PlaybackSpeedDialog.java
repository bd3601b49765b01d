package app.player.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.widget.ABVideoView;
import android.video.player.widgets.RepeatingImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.media.video.player.abMediaPlayer;

import app.util.MediaUtils;

import app.dispatch.SwitchingListener;

import app.equalizer.ui.SeekBarListener;

import crashlytics.MultiListener;

import player.api.VideoPlayer;

import uplayer.video.player.R;

/**
 * Dialog fragment for adjusting video playback speed.
 * Provides a seekbar with logarithmic scale and +/- buttons
 * for fine-grained speed control.
 */
public class PlaybackSpeedDialog extends DialogFragment {

    public VideoActivity activity;
    public SeekBar speedSeekBar;
    public TextView speedValueText;
    public int defaultTextColor;

    // Listens for seekbar changes
    public final SeekBarListener seekBarListener = new SeekBarListener(4, this);

    // Click listener for the speed icon and the value text
    public final ClickActionListener valueClickListener = new ClickActionListener(this, 1);

    // Plus button: tap and hold listeners
    public final ClickActionListener plusClickListener = new ClickActionListener(this, 2);
    public final SwitchingListener plusHoldListener = new SwitchingListener(21, this);

    // Minus button: tap and hold listeners
    public final ClickActionListener minusClickListener = new ClickActionListener(this, 3);
    public final MultiListener minusHoldListener = new MultiListener(20, this);

    /**
     * Adjusts the playback speed by a delta, rounding to the nearest 0.05x step.
     * Results outside 0.25x – 2.0x are ignored.
     *
     * @param delta the speed change (+/-) to apply
     */
    public static void adjustSpeed(PlaybackSpeedDialog dialog, float delta) {
        // Requires dialog.activity, which onCreateView assigns; the video view and its player may
        // still be missing.
        ABVideoView view = dialog.activity.videoView;
        // With no video view the speed stays 0, so a step lands on delta itself (+0.05 gives
        // 0.05), and the range check below rejects it.
        float current = 0;  // no video view

        if (view != null) {
            VideoPlayer mp = view.mediaPlayer;
            if (mp != null && mp instanceof abMediaPlayer) {
                current = ((abMediaPlayer) mp).getPlaybackSpeed();
            } else {
                // A player that isn't an abMediaPlayer is treated as running at 1.0x.
                current = 1.0f;
            }
        }

        // Round to 2 decimal places for a clean step calculation
        double rounded = Math.round(current * 100.0) / 100.0;
        double offset = 0.005;  // tolerance for float precision
        // Snaps to the 0.05 grid in the direction of travel before adding delta. At 1.03x, +0.05
        // gives floor(1.035/0.05)=20, so 1.00+0.05=1.05. At 1.03x, -0.05 gives
        // ceil(1.025/0.05)=21, so 1.05-0.05=1.00. The 0.005 keeps a 1.05 held as 1.0499… from
        // falling to step 20.
        double steps = delta > 0 ? Math.floor((rounded + offset) / 0.05) : Math.ceil((rounded - offset) / 0.05);
        double newSpeed = steps * 0.05 + delta;
        // Removes float drift left by steps*0.05, so 21 steps give exactly 1.05.
        float clamped = Math.round(newSpeed * 100.0) / 100.0F;

        // An out-of-range result leaves the speed unchanged; nothing is clamped.
        if (clamped < 0.25F || clamped > 2.0F) return;

        dialog.activity.setPlaybackSpeed(clamped);
    }

    /**
     * Syncs the seekbar position and text label to the current playback speed.
     */
    public final void syncSeekBar() {
        float current = 0;
        ABVideoView view = activity.videoView;
        if (view != null) {
            VideoPlayer mp = view.mediaPlayer;
            if (mp != null && mp instanceof abMediaPlayer) {
                current = ((abMediaPlayer) mp).getPlaybackSpeed();
            } else {
                current = 1.0f;
            }
        }
        // The seekbar uses a base-2 log scale, progress = (log2(speed)+1)*100, so 0.5x→0, 1x→100
        // and 2x→200. A speed of 0 gives -Infinity, which the int cast turns into
        // Integer.MIN_VALUE.
        double log = java.lang.Math.log(current) / java.lang.Math.log(2.0);
        int progress = (int) ((log + 1.0) * 100.0);
        speedSeekBar.setProgress(progress);
        updateSpeedText();
    }

    /** Updates the speed value text and highlights it when speed is non-default. */
    public final void updateSpeedText() {
        float current = 0;
        ABVideoView view = activity.videoView;
        if (view != null) {
            VideoPlayer mp = view.mediaPlayer;
            if (mp != null && mp instanceof abMediaPlayer) {
                current = ((abMediaPlayer) mp).getPlaybackSpeed();
            } else {
                current = 1.0f;
            }
        }
        speedValueText.setText(MediaUtils.formatSpeed(current));
        // This is an exact float comparison, so any speed not exactly 1.0 gets the highlight.
        if (current != 1) {
            speedValueText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.holo_orange_light));
        } else {
            speedValueText.setTextColor(defaultTextColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a VideoActivity; the static helpers and listeners read this field.
        this.activity = (VideoActivity) this.getActivity();
        View root = inflater.inflate(R.layout.dia_playback_speed, container);

        speedValueText = (TextView) root.findViewById(R.id.playback_speed_value);
        speedSeekBar = (SeekBar) root.findViewById(R.id.playback_speed_seek);

        root.findViewById(R.id.dialog_holder).setOnClickListener(new ClickActionListener(this, 0));

        TextView icon = (TextView) root.findViewById(R.id.playback_speed_icon);
        RepeatingImageButton plusBtn = (RepeatingImageButton) root.findViewById(R.id.playback_speed_plus);
        RepeatingImageButton minusBtn = (RepeatingImageButton) root.findViewById(R.id.playback_speed_minus);

        // Taken before syncSeekBar, whose text update sets the colour for speed 1 from it.
        defaultTextColor = speedValueText.getCurrentTextColor();
        // The initial position is set before the listener is attached, so it doesn't reach
        // seekBarListener.
        syncSeekBar();
        speedSeekBar.setOnSeekBarChangeListener(this.seekBarListener);

        icon.setOnClickListener(this.valueClickListener);
        plusBtn.setOnClickListener(this.plusClickListener);
        minusBtn.setOnClickListener(this.minusClickListener);
        speedValueText.setOnClickListener(this.valueClickListener);

        // Hold listeners with a 260 ms repeat delay
        minusBtn.repeatListener = this.minusHoldListener;
        // This is the delay between repeats while the button is held.
        minusBtn.repeatInterval = 260L;
        plusBtn.repeatListener = this.plusHoldListener;
        plusBtn.repeatInterval = 260L;

        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        // The window background is transparent so only the layout's own drawing shows.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        VideoActivity act = this.activity;
        // activity is still null if onCreateView never ran.
        if (act != null) {
            act.showHorizontalMenu(Boolean.FALSE);
        }
    }
}
