/*
 * A View that draws two concentric circles sized to its current bounds: a grey disc and, on top of
 * it, a disc of the current colour.
 */
package color.pick.picker.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch with a thin grey border.
 */
public final class ColorPanelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Black is shown until setColor is called.
     */
    private int color = Color.BLACK;

    public ColorPanelView(Context context) {
        super(context);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setColor(int color) {
        this.color = color;
        // Asks for a redraw so the new colour appears.
        invalidate();
    }

    public final int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so the circle always fits, e.g. a 96x80 view gets radius 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(0xFFBDBDBD);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(color);
        // Drawing the inner disc 2px smaller over the grey one leaves a 2px grey ring.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 2f, paint);
    }
}
