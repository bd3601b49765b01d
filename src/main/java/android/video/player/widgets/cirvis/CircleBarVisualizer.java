/*
 * Circular visualizer view whose stroke paint and ring paint are set up in setupPaint. Their sizes
 * are computed on the first draw after layout, scaled to the smaller side of the view.
 */
package android.video.player.widgets.cirvis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CircleBarVisualizer extends BaseVisualizer {
    public int radius;
    public Paint ringPaint;

    public CircleBarVisualizer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBarVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setupPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setColor(0xFFFFFFFF);
        // -1 marks the sizes as not yet computed. onDraw tests it because getWidth and getHeight
        // are 0 until layout.
        radius = -1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Sizes are computed once, on the first draw after layout
        if (radius == -1) {
            // Example: a 400x600 view takes 400, giving 0.65 * 400 / 2 = 130.
            radius = (int)(0.65 * (getHeight() < getWidth() ? getHeight() : getWidth()) / 2.0);
            double circumference = 2*Math.PI*radius;
            // Sized so that 240 strokes side by side span the circle; with radius 130 the
            // circumference is about 816.8, so the width is about 3.40.
            paint.setStrokeWidth((float) (circumference / 240.0));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(4);
        }
        super.onDraw(canvas);
    }
}
