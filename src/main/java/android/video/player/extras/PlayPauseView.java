/*
 * Draws a coloured circle under the arrow drawable and, on each toggle, animates the circle colour
 * and the drawable's shape together over 200 ms in one AnimatorSet.
 */
package android.video.player.extras;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Round play/pause button: a MenuArrowDrawable (pause bars at progress 0, play arrow at 1) on a
 * filled circle whose colour animates to playColor or pauseColor on each change.
 */
public final class PlayPauseView extends FrameLayout {

    public static final AnimatedProperty COLOR = new AnimatedProperty(Integer.class, "color", 1);
    public final MenuArrowDrawable drawable;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Integer animatedValue;
    public int playColor = Color.GRAY;
    public int pauseColor = Color.GRAY;
    public int backgroundColor = Color.GRAY;
    /**
     * Starts as playing, so a first showPaused runs a toggle while showPlaying does nothing.
     */
    public boolean playing = true;
    public AnimatorSet animatorSet;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        setFocusable(true);
        setClickable(true);
        drawable = new MenuArrowDrawable(context);
        drawable.setCallback(this);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        // Lets the drawable's own invalidations redraw this view, paired with setCallback in the
        // constructor.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The animated colour is used only while the set runs; afterwards backgroundColor already
        // holds the target.
        boolean animating = animatorSet != null && animatorSet.isRunning() && animatedValue != null;
        paint.setColor(animating ? animatedValue : backgroundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        drawable.draw(canvas);
    }

    public final void showPlaying() {
        if (!playing) toggle();
    }

    public final void showPaused() {
        if (playing) toggle();
    }

    public final void toggle() {
        // Ending the previous set jumps it to its final state before the next one starts.
        if (animatorSet != null) animatorSet.end();
        playing = !playing;
        // Playing shows pauseColor, paused shows playColor.
        int target = playing ? pauseColor : playColor;
        ObjectAnimator colorAnimator = ObjectAnimator.ofObject(this, COLOR, new ArgbEvaluator(), backgroundColor, target);
        // Stored before the animation starts, so later draws and toggles begin from the new
        // colour.
        backgroundColor = target;
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, drawable.createAnimator());
        animatorSet.start();
    }
}
