/*
 * Listens to a preview animation and changes the owner's views when it starts or ends, choosing
 * what to do by the mode given at construction. On end, mode 0 detaches the time view's
 * property-animator listener and calls animateIn, so one animation leads into the next. Mode 1
 * hides the time view and detaches the same listener. Every other mode detaches the frame's
 * listener and hides the preview view. On start, only mode 2 acts: it makes the frame and preview
 * view visible, hides the time view, and resets the preview view to full opacity before starting a
 * zero-duration fade to 0.
 */
package app.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final PreviewVisibilityAnimator owner;

    public RevealAnimatorListener(PreviewVisibilityAnimator owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        PreviewVisibilityAnimator previewVisibilityAnimator = this.owner;
        switch (mode) {
            case 0:
                super.onAnimationEnd(animator);
                // A view's property animator keeps its listener for later animations. Clearing it
                // stops this callback from firing again.
                previewVisibilityAnimator.timeView.animate().setListener(null);
                previewVisibilityAnimator.animateIn();
                return;
            case 1:
                super.onAnimationEnd(animator);
                previewVisibilityAnimator.timeView.setVisibility(View.INVISIBLE);
                previewVisibilityAnimator.timeView.animate().setListener(null);
                return;
            default:
                super.onAnimationEnd(animator);
                previewVisibilityAnimator.previewFrame.animate().setListener(null);
                previewVisibilityAnimator.previewView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        PreviewVisibilityAnimator previewVisibilityAnimator = this.owner;
        switch (mode) {
            case 2:
                super.onAnimationStart(animator);
                // Alpha is set to 1 first so that the fade below starts from full opacity, even if
                // an earlier fade left it at 0.
                previewVisibilityAnimator.previewView.setAlpha(1);
                previewVisibilityAnimator.previewFrame.setVisibility(View.VISIBLE);
                previewVisibilityAnimator.previewView.setVisibility(View.VISIBLE);
                previewVisibilityAnimator.timeView.setVisibility(View.INVISIBLE);
                previewVisibilityAnimator.previewView.animate().alpha(0).setDuration(0);
                return;
            default:
                super.onAnimationStart(animator);
        }
    }
}
