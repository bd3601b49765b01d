/*
 * Draws three bars of random height standing on the bottom edge, in fixed dp columns. Every onDraw
 * picks fresh heights, so the bars change whenever the view is redrawn.
 */
package android.video.player.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

public class randomVisual extends View {
    /**
     * Only the fill style is set, so bars use Paint's default black unless another colour is
     * applied.
     */
    public final Paint barPaint = new Paint();
    public final Random random = new Random();

    public randomVisual(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        barPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Converts dp to pixels with the display metrics, truncating toward zero.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int r;
        float f = dpToPx(0);
        int h = getHeight();
        // Bar height is 20 plus nextInt(r3-19), so it ranges from 20 to r3 pixels; a 300px view
        // gives r3=200 and heights of 20 to 200. When r3 is 19 or less, nextInt throws and the
        // catch falls back to 20px.
        int r3 = (int) ((float) getHeight() / 1.5f);
        if (this.random != null) {
            try {
                r = this.random.nextInt(r3 - 19);
            } catch (Exception e) {
                e.printStackTrace();
                r = 0;
            }
        } else {
            r = 0;
        }

        // First bar spans 0-3dp; the same steps repeat for 7-10dp and 14-17dp.
        canvas.drawRect(f, (float) (h - (r + 20)), (float) dpToPx(3), (float) getHeight(), this.barPaint);
        float f2 = (float) dpToPx(7);
        int h2 = getHeight();
        int r2 = (int) ((float) getHeight() / 1.5f);
        if (this.random != null) {
            try {
                r = this.random.nextInt(r2 - 19);
            } catch (Exception e2) {
                e2.printStackTrace();
                r = 0;
            }
        } else {
            r = 0;
        }

        canvas.drawRect(f2, (float) (h2 - (r + 20)), (float) dpToPx(10), (float) getHeight(), this.barPaint);
        float f3 = (float) dpToPx(14);
        int h3 = getHeight();
        int r4 = (int) ((float) getHeight() / 1.5f);
        if (this.random != null) {
            try {
                r = this.random.nextInt(r4 - 19);
            } catch (Exception e3) {
                e3.printStackTrace();
                r = 0;
            }
        } else {
            r = 0;
        }

        canvas.drawRect(f3, (float) (h3 - (r + 20)), (float) dpToPx(17), (float) getHeight(), this.barPaint);

    }
}
