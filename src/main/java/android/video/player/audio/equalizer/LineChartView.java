/*
 * Draws an array of values on a 0 to 100 scale as one smooth white curve across the view's padded
 * area. indexToX spaces the indices evenly from the left padding edge to the right one, and
 * valueToY maps 0 to the bottom and 100 to the top. clampIndex keeps neighbour lookups inside the
 * array, so onDraw can join every pair of adjacent points with a cubic Bézier segment. Nothing is
 * drawn while values is null or empty.
 */
package android.video.player.audio.equalizer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.media.actions.MediaUtils;

import java.io.File;

public class LineChartView extends View {
    public final Paint linePaint = new Paint();
    /**
     * One value per evenly spaced x position, on a 0 to 100 scale; onDraw reads it again on every
     * draw.
     */
    public float[] values;
    public Path path = new Path();

    public LineChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        File file = MediaUtils.trimmedFile;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics())
        );
        linePaint.setColor(Color.parseColor("#ffffff"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint paint = new Paint();
        paint.set(this.linePaint);
        paint.setColor(Color.parseColor("#a0ffffff"));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6, context.getResources().getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setMaskFilter(new BlurMaskFilter(20.0f, BlurMaskFilter.Blur.INNER));
    }

    /**
     * The first index lands on the left padding edge and the last on the right one. Example:
     * content width 300 and 5 values, index 2 gives 2 / 4 * 300 = 150, plus the left padding.
     */
    public final float indexToX(float index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float[] points = this.values;
        return getPaddingLeft() + (index / (points.length - 1) * width);
    }

    /**
     * Higher values go up the screen. Example: content height 200 and top padding 10, value 25
     * gives 200 - 50 + 10 = 160.
     */
    public final float valueToY(float value) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return (height - ((value / 100.0f) * height)) + ((float) getPaddingTop());
    }

    /**
     * Limits index to 0..length-1, so the i-1 and i+2 lookups in onDraw reuse the first or last
     * point at the ends of the array.
     */
    public final int clampIndex(int index) {
        float[] points = this.values;
        return index > points.length + -1 ?
                points.length - 1 : index < 0 ? 0 : index;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.values != null && this.values.length > 0) {
            float max = this.values[0];
            for (int i = 1; i < this.values.length; i++) {
                if (this.values[i] > max) {
                    max = this.values[i];
                }
            }
            this.path.reset();
            Path path2 = new Path();
            path2.moveTo(indexToX(0.0f), valueToY(this.values[0]));
            // Smooth curve: control points follow the neighbouring points' slopes
            for (int i = 0; i < this.values.length - 1; i++) {
                // For the segment from point i to point i+1, the first control point is p(i) +
                // 0.15 * (p(i+1) - p(i-1)) and the second is p(i+1) - 0.15 * (p(i+2) - p(i)). The
                // curve's direction at each point therefore runs parallel to the line joining its
                // two neighbours. At i = 0, clampIndex(-1) is 0, so that tangent becomes p(1) -
                // p(0).
                float indexToX = indexToX((float) i);
                float valueToY = valueToY(this.values[i]);
                int next = i + 1;
                float indexToX2 = indexToX((float) next);
                float valueToY2 = valueToY(this.values[clampIndex(next)]);
                float indexToX3 = indexToX2 - indexToX(clampIndex(i - 1));
                float valueToY3 = valueToY2 - valueToY(this.values[clampIndex(i - 1)]);
                float indexToX4 = indexToX(clampIndex(i + 2)) - indexToX;
                float valueToY4 = valueToY2 - (valueToY(this.values[clampIndex(i + 2)]) - valueToY) * 0.15f;
                path2.cubicTo((0.15f * indexToX3) + indexToX, (0.15f * valueToY3) + valueToY,
                        indexToX2 - (0.15f * indexToX4), valueToY4, indexToX2, valueToY2);
            }
            // The finished path is kept in the field after drawing.
            this.path = path2;
            canvas.drawPath(this.path, this.linePaint);
        }
    }
}
