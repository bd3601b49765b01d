/*
 * Follows the same mode rules as RevealAnimatorListener. It is attached through the frame's
 * property animator in animateIn's scale branch, with mode 2. On end, mode 0 detaches the time
 * view's property-animator listener and restarts animateIn. Mode 1 hides the time view. Every
 * other mode detaches the frame's listener, which stops it from firing on later frame animations,
 * and hides the preview view. On start, mode 2 makes the frame and preview view visible, hides the
 * time view, and resets the preview view's alpha to 1 before a zero-duration fade to 0.
 */
package app.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ScaleAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final PreviewVisibilityAnimator owner;

    public ScaleAnimatorListener(PreviewVisibilityAnimator owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        PreviewVisibilityAnimator previewVisibilityAnimator = owner;
        switch (mode) {
            case 0:
                super.onAnimationEnd(animator);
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
                // The second call sets the same null listener again and changes nothing further.
                previewVisibilityAnimator.previewFrame.animate().setListener(null);
                previewVisibilityAnimator.previewView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        PreviewVisibilityAnimator previewVisibilityAnimator = owner;
        switch (mode) {
            case 2:
                super.onAnimationStart(animator);
                previewVisibilityAnimator.previewView.setAlpha(1f);
                previewVisibilityAnimator.previewFrame.setVisibility(View.VISIBLE);
                previewVisibilityAnimator.previewView.setVisibility(View.VISIBLE);
                previewVisibilityAnimator.timeView.setVisibility(View.INVISIBLE);
                // With duration 0 the fade has no visible transition, so the preview view goes
                // from fully opaque to transparent at once.
                previewVisibilityAnimator.previewView.animate().alpha(0).setDuration(0);
                return;
            default:
                super.onAnimationStart(animator);
        }
    }
}
