// Stand-in for uCrop's zoomable crop image view: only the members the app's gesture listeners call
// (scale b(), limits I/J, zoom steps U, pending zoom H, translate g, scale k around Q/R, target
// aspect D, crop rect B, fit i, wrap l), kept in a plain image matrix.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {
    public float I = 10f;
    public float J = 1f;
    public int U = 3;
    public Runnable H;
    public float Q, R;
    public float D;
    public final RectF B = new RectF();
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Current scale. */
    public float b() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void g(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public void k(float factor, float px, float py) {
        matrix.postScale(factor, factor, px, py);
        setImageMatrix(matrix);
    }

    /** Scales an image of the given size to cover the crop rect, centred on it. */
    public void i(float width, float height) {
        float scale = Math.max(B.width() / width, B.height() / height);
        matrix.setScale(scale, scale);
        matrix.postTranslate(B.centerX() - width * scale / 2, B.centerY() - height * scale / 2);
        setImageMatrix(matrix);
    }

    public void l(boolean animate) {
        invalidate();
    }
}
