/*
 * Shows the preview frame with a zero-duration animation whose listener sets the views'
 * visibility. mode is fixed at 1, so animateIn always takes the circular reveal branch rather than
 * the scale branch. In that branch, a RevealAnimatorListener in mode 2 makes the frame and preview
 * view visible when the reveal starts. It hides the preview view again when the reveal ends.
 */
package app.preview;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;

public final class PreviewVisibilityAnimator extends PreviewSeekBarHolder {
    public final int mode;

    public PreviewVisibilityAnimator(PreviewHost host) {
        super(host);
        this.mode = 1;
        new RevealAnimatorListener(this, 0);
        new RevealAnimatorListener(this, 1);
    }

    public final void animateIn() {
        View frame = this.previewFrame;
        switch (this.mode) {
            case 0:
                frame.animate()
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(0)
                        .scaleX(1)
                        .scaleY(1)
                        .setListener(new ScaleAnimatorListener(this, 2));
                return;
            default:
                // The reveal is centred on the frame. It grows from twice the time view's width to
                // half the frame's diagonal. Example: a 200x100 frame gives centre (100, 50) and
                // end radius hypot(100, 50), about 111. Integer division drops odd pixels.
                Animator reveal = ViewAnimationUtils.createCircularReveal(
                        frame,
                        frame.getWidth() / 2,
                        frame.getHeight() / 2,
                        this.timeView.getWidth() * 2,
                        (int) Math.hypot(frame.getWidth() / 2, frame.getHeight() / 2));
                reveal.setTarget(frame);
                // A zero duration makes the listener's start and end callbacks follow each other
                // almost at once.
                reveal.setDuration(0);
                reveal.setInterpolator(new AccelerateInterpolator());
                reveal.addListener(new RevealAnimatorListener(this, 2));
                reveal.start();
        }
    }
}
