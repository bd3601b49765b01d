/*
 * A FrameLayout that zooms and pans its children by drawing them through a Matrix. Touch gestures
 * go to a ScaleGestureDetector fed by ZoomScaleListener and a GestureDetectorCompat fed by
 * ViewGestureListener. initDetectors builds both from listeners created with this view.
 * dispatchDraw applies the matrix's translation and scale. reset returns to fresh identity
 * matrices when scale is not 1.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import app.trimmer.ViewGestureListener;

public class bigframe extends FrameLayout {
    /**
     * Extra zoom factor that getScalePercent multiplies with the matrix x-scale. reset treats 1.0
     * as unzoomed.
     */
    public float scale = 1.0f;
    public final PointF downPoint = new PointF();
    public final PointF midPoint = new PointF();
    public boolean dragging;
    public boolean flinging;
    public boolean locked;
    public boolean scaling;
    public Matrix matrix;
    public Matrix savedMatrix;
    public ScaleGestureDetector scaleDetector;
    public final ZoomScaleListener scaleListener;
    public Matrix tempMatrix;
    public Matrix inverseMatrix = new Matrix();

    public GestureDetectorCompat gestureDetector;
    public final ViewGestureListener gestureListener;

    // Current zoom as a percentage, clamped to 25..500
    public final int getScalePercent() {
        float[] values = new float[9];
        this.matrix.getValues(values);
        // Dividing by 5 and multiplying by 500 equals multiplying by 100. Scale 1 with an x-scale
        // of 1.5 gives 150, while a product of 6 gives 600 and returns 500.
        int percent = (int) (((this.scale * values[0]) / 5.0f) * 500.0f);
        if (percent > 500) {
            return 500;
        }
        return percent < 25 ? 25 : percent;
    }

    public bigframe(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.matrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.dragging = false;
        this.flinging = false;
        this.locked = false;
        // Both listeners must exist before initDetectors runs, since the detectors take them. Each
        // constructor keeps this order.
        this.scaleListener = new ZoomScaleListener(this, 1);
        this.gestureListener = new ViewGestureListener(4, this);
        initDetectors(context);
    }

    public bigframe(Context context) {
        super(context);
        this.matrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.dragging = false;
        this.flinging = false;
        this.locked = false;
        this.scaleListener = new ZoomScaleListener(this, 1);
        this.gestureListener = new ViewGestureListener(4, this);
        initDetectors(context);
    }

    public bigframe(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.matrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.dragging = false;
        this.flinging = false;
        this.locked = false;
        this.scaleListener = new ZoomScaleListener(this, 1);
        this.gestureListener = new ViewGestureListener(4, this);
        initDetectors(context);
    }

    /**
     * Must run after scaleListener and gestureListener are assigned; otherwise the detectors would
     * get null listeners.
     */
    public final void initDetectors(Context context) {
        this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
        this.gestureDetector = new GestureDetectorCompat(context, this.gestureListener);
    }

    public final void reset() {
        // Acts only when scale differs from 1. The old matrices are replaced with new identity
        // ones rather than cleared in place.
        if (this.scale != 1.0f) {
            this.scale = 1.0f;
            this.matrix = new Matrix();
            this.savedMatrix = new Matrix();
            this.tempMatrix = new Matrix();
            invalidate();
        }
    }

    // Draws the children through the zoom matrix's translation and scale
    @Override
    public final void dispatchDraw(Canvas canvas) {
        float[] values = new float[9];
        this.matrix.getValues(values);
        // save and restore keep the zoom transform from affecting anything drawn after the
        // children.
        canvas.save();
        // Only the translation entries (2 and 5) and the scale entries (0 and 4) are applied; any
        // skew or rotation in the matrix is not drawn.
        canvas.translate(values[2], values[5]);
        canvas.scale(values[0], values[4]);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
