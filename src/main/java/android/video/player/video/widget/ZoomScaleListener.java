/*
 * Shared pinch-zoom listener for three kinds of view, selected by mode. Mode 0 drives a ZoomText's
 * text size, mode 1 feeds scale factors to a bigframe, and any other value forwards them to a
 * GestureCropImageView. The view is cast according to mode on every callback, so the mode must
 * match the view's real type or a ClassCastException follows.
 */
package android.video.player.video.widget;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.yalantis.ucrop.view.GestureCropImageView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public int mode;
    public final View view;

    public ZoomScaleListener(View zoomLayout, int mode) {
        this.mode = mode;
        this.view = zoomLayout;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        int mode = this.mode;
        View view = this.view;
        switch (mode) {
            case 0:
                // Marking the text view as dragging before scaling lets it tell a pinch is
                // underway.
                ZoomText owner = (ZoomText) view;
                owner.dragging = true;
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                owner.currentScale *= scaleFactor;
                // Scale accumulates across events and is clamped to the range 1 to maxScale; for
                // example, 2.0 times a factor of 1.5 gives 3.0, which becomes 2.5 if maxScale is
                // 2.5. Text size is then set in raw pixels (unit 0) as the base size times this
                // scale.
                owner.currentScale = Math.max(1.0f, Math.min(owner.currentScale, owner.maxScale));
                owner.setTextSize(0, owner.baseTextSize * owner.currentScale);
                String.valueOf(owner.currentScale);
                return true;
            case 1:
                bigframe bigframe = (bigframe) view;
                // Only the latest per-event factor is stored, not a running product.
                bigframe.scale = scaleGestureDetector.getScaleFactor();
                return true;
            default:
                GestureCropImageView gestureCropImageView = (GestureCropImageView) view;
                // Scales about the crop view's stored Q and R coordinates rather than the gesture
                // focus.
                gestureCropImageView.k(scaleGestureDetector.getScaleFactor(), gestureCropImageView.Q, gestureCropImageView.R);
                return true;
        }
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        int mode = this.mode;
        View view = this.view;
        switch (mode) {
            case 1:
                bigframe bigframe = (bigframe) view;
                // A pinch whose fingers start 10 pixels or less apart still begins, but it leaves
                // the saved matrix and midpoint from the previous gesture.
                if (scaleGestureDetector.getCurrentSpan() > 10.0f) {
                    bigframe.tempMatrix.set(bigframe.matrix);
                    bigframe.midPoint.set(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                }
                return true;
            default:
                return super.onScaleBegin(scaleGestureDetector);
        }
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Mode 1 returns without calling the superclass; other modes defer to it.
        switch (this.mode) {
            case 1:
                return;
            default:
                super.onScaleEnd(scaleGestureDetector);
                return;
        }
    }

    /**
     * These convenience constructors fix the mode for their view type. The reassignment after
     * this() repeats the value already set.
     */
    public ZoomScaleListener(ZoomText owner) {
        this(owner, 0);
        this.mode = 0;
    }

    public ZoomScaleListener(GestureCropImageView gestureCropImageView) {
        this(gestureCropImageView, 2);
        this.mode = 2;
    }
}
