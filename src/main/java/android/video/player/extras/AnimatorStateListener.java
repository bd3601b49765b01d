/*
 * Animator listener whose behaviour is chosen by a type code; for type 0 it toggles a
 * MenuArrowDrawable's flipped flag when an animation ends, so the next animator that drawable
 * creates runs the other way.
 */
package android.video.player.extras;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorStateListener extends AnimatorListenerAdapter {

    public final int type;
    public final Object listener;

    public AnimatorStateListener(int type, Object listener) {
        this.type = type;
        this.listener = listener;
    }


    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (type) {
            case 0:
                ((MenuArrowDrawable) this.listener).flipped = !((MenuArrowDrawable) ((Object) this.listener)).flipped;
                break;
            default:
                super.onAnimationEnd(animation);
                break;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (type) {
            case 1:
                super.onAnimationCancel(animation);
                break;
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }

}
