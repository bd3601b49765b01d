/*
 * Frame layout that pinch-zooms its first child by setting the child's scale, clamped between 0.25
 * and 4. Touches reaching onTouchEvent feed a ScaleGestureDetector, which updates the scale in
 * onScale. A configuration change resets scale and translation to identity. A first child must
 * exist whenever scaling or a reset runs, because getChildAt(0) is used without a check.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class tchzoomFrame extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Zero means no factor has been accepted yet, so the next one is always taken.
     */
    public float lastScaleFactor = 0;
    public float scale = 1.0f;
    private final ScaleGestureDetector scaleDetector;

    public tchzoomFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public tchzoomFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass sees the event only when the detector returns false.
        return scaleDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the scale is already 1 there is nothing to undo, so the child is left alone.
        if (scale != 1f){
            scale = 1f;
            getChildAt(0).setScaleX(scale);
            getChildAt(0).setScaleY(scale);
            getChildAt(0).setTranslationX(0);
            getChildAt(0).setTranslationY(0);
        }
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // A factor whose sign differs from the previous one is skipped and clears lastScaleFactor,
        // so the next event is accepted again.
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            scale *= scaleFactor;
            // For example, 3.0 times a factor of 1.5 gives 4.5, which is clamped to 4.0; 0.3 times
            // 0.5 gives 0.15, which is raised to 0.25.
            scale = Math.max(0.25f, Math.min(scale, 4.0f));
            lastScaleFactor = scaleFactor;
            detector.getFocusX();
            detector.getFocusY();
            // The child is scaled immediately, about its own pivot, since the focus point read
            // above is unused.
            getChildAt(0).setScaleX(scale);
            getChildAt(0).setScaleY(scale);
        } else {
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
    return  true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {

    }
}
