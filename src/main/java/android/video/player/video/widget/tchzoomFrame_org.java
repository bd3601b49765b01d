/*
 * Frame layout that pinch-zooms its first child within 0.25 to 4, seeing every touch in
 * dispatchTouchEvent before the children do. onScale only updates the scale field. The child's
 * scale is set right after the detector runs on each dispatched event, so a change takes effect
 * within the same event. A configuration change resets scale and translation to identity.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class tchzoomFrame_org extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Zero means no factor has been accepted yet, so the next one is always taken.
     */
    public float lastScaleFactor = 0;
    public float scale = 1.0f;
    private ScaleGestureDetector scaleDetector;

    public tchzoomFrame_org(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public tchzoomFrame_org(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs first, so the child is scaled even when a child goes on to consume the event.
        scaleDetector.onTouchEvent(ev);
        // Scaling is skipped when the frame has no children.
        if (getChildCount() > 0) {
            getChildAt(0).setScaleX(scale);
            getChildAt(0).setScaleY(scale);
        }
        // The event counts as handled while a pinch is in progress, even when neither the children
        // nor the frame's own handling took it.
        return super.dispatchTouchEvent(ev) || scaleDetector.isInProgress();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the scale is already 1 there is nothing to undo, and a first child is assumed to
        // exist.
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
        // so the next event is accepted.
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            scale *= scaleFactor;
            // For example, 3.0 times a factor of 1.5 gives 4.5, which is clamped to 4.0; 0.3 times
            // 0.5 gives 0.15, which is raised to 0.25.
            scale = Math.max(0.25f, Math.min(scale, 4.0f));
            lastScaleFactor = scaleFactor;
            detector.getFocusX();
            detector.getFocusY();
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
