/*
 * Shows the audio delay held in the activity's settings object and lets the user zero it or move
 * it in 500 ms steps. onCreateView must run first: it stores the activity, finds the views and
 * records the default text colour that updateDelayText falls back to. Taps go through
 * AdjustClickListener, which calls adjustDelay and then updateDelayText. The plus and minus
 * buttons also get hold listeners, with a 150 ms repeat interval. Every change is written straight
 * into the settings object's delay field, so the dialog keeps no copy of its own.
 */
package app.player.ui;

import android.os.Bundle;
import android.video.player.video.activity.VideoActivity;
import android.video.player.widgets.RepeatingImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.dispatch.SwitchingListener;

import crashlytics.MultiListener;

import app.subtitle.AudioDelaySettings;

import uplayer.video.player.R;

/**
 * Dialog fragment for adjusting the delay in 500 ms steps.
 */
public class AudioDelayDialog extends DialogFragment {
    /**
     * Set in onCreateView. adjustDelay and updateDelayText dereference it without a check, so
     * neither may run before the view is created.
     */
    public VideoActivity activity;
    public TextView delayValueText;
    public int defaultTextColor;

    // Reset delay to 0 on tap of the value text
    public final AdjustClickListener resetClickListener = new AdjustClickListener(this, 0);
    // Plus button: tap increases delay by 500 ms; hold listener
    public final AdjustClickListener plusClickListener = new AdjustClickListener(this, 1);
    public final SwitchingListener plusHoldListener = new SwitchingListener(22, this);
    // Minus button: tap decreases delay by 500 ms; hold listener
    public final AdjustClickListener minusClickListener = new AdjustClickListener(this, 2);
    public final MultiListener minusHoldListener = new MultiListener(21, this);

    /**
     * Adjusts the delay by 500 ms within the ±30000 ms range.
     *
     * @param f positive to increase the delay, otherwise decrease it
     */
    public static void adjustDelay(AudioDelayDialog dialog, float f) {
        int current;
        int newVal;
        // With no settings object, the step is computed from 0 but never stored, so the call has
        // no effect.
        AudioDelaySettings s = dialog.activity.subtitleLoader;
        if (s != null) {
            current = s.delay;
        } else {
            current = 0;
        }
        if (f > 0.0f) {
            newVal = current + 500;
        } else {
            newVal = current - 500;
        }

        int lowLimit = -30000;
        int highLimit = 30000;
        // Out-of-range steps are dropped rather than clamped. From 29800, a plus step gives 30300,
        // so the delay stays at 29800. Both limits are themselves allowed, so 30000 and -30000 can
        // be reached.
        if (newVal < lowLimit || newVal > highLimit) return;
        if (s != null) {
            s.delay = newVal;
        }
    }

    /** Updates the delay value text, highlighting it when delay is non-zero. */
    public final void updateDelayText() {
        int delay;
        int current = 0;

        if (this.activity.subtitleLoader != null) {
            delay = this.activity.subtitleLoader.delay;
        } else {
            delay = 0;
        }
        java.lang.Math.log(delay);
        java.lang.Math.log(4.0);

        if (this.activity.subtitleLoader != null) {
            current = this.activity.subtitleLoader.delay;
        }
        delayValueText.setText(current + " ms");
        // Any nonzero delay, positive or negative, is drawn in orange. Zero returns to the colour
        // taken from the layout.
        if (current != 0) {
            delayValueText.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.holo_orange_light));
        } else {
            delayValueText.setTextColor(defaultTextColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) { super.onCreate(savedInstance); }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        this.activity = (VideoActivity) this.getActivity();

        View view = layoutInflater.inflate(R.layout.dia_sub_del, (ViewGroup) container);
        delayValueText = (TextView) view.findViewById(R.id.playback_speed_value);
        RepeatingImageButton plusBtn = (RepeatingImageButton) view.findViewById(R.id.playback_speed_plus);
        RepeatingImageButton minusBtn = (RepeatingImageButton) view.findViewById(R.id.playback_speed_minus);
        // Taken before updateDelayText, which sets the colour for a zero delay from it.
        defaultTextColor = delayValueText.getCurrentTextColor();
        updateDelayText();
        plusBtn.setOnClickListener(this.plusClickListener);
        minusBtn.setOnClickListener(this.minusClickListener);
        delayValueText.setOnClickListener(this.resetClickListener);
        minusBtn.repeatListener = this.minusHoldListener;
        minusBtn.repeatInterval = 150L;
        plusBtn.repeatListener = this.plusHoldListener;
        plusBtn.repeatInterval = 150L;
        // Back and touches outside the window both close the dialog.
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        Window window = this.getDialog().getWindow();
        window.setBackgroundDrawableResource((int) R.drawable.bk_round_transparent_corner5);
        // -2 is WRAP_CONTENT, so the window sizes to the inflated layout in both directions.
        window.setLayout(-2, -2);
        return view;
    }

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public void onStop() { super.onStop(); }
}
