/*
 * A level bar from 0 to MAX (200), drawn as a faint background with a blue fill rising from the
 * bottom. Every touch event (down, move or up) sets progress from the finger's height, passes it
 * to progressListener.setCounterText and redraws.
 */
package android.video.player.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.dispatch.SwitchingListener;

/**
 * A vertical level bar (0..200, filled from the bottom); touching sets the level and tells the
 * listener the new value.
 */
public class VerticalBarProgressView extends View {
    public static final int MAX = 200;
    public int progress;
    public SwitchingListener progressListener;
    private final Paint paint = new Paint();

    public VerticalBarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(0xFF42A5F5);
        // Example: progress 50 in a 400-pixel view fills the bottom 100 pixels.
        canvas.drawRect(0, h - h * (float) progress / MAX, w, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a touch at y = 100 in a 400-pixel view gives (400-100)*200/400 = 150.
        // Math.max(1, ...) avoids dividing by zero before layout, and the clamp handles touches
        // above or below the view.
        progress = Math.max(0, Math.min(MAX, (int) ((getHeight() - event.getY()) * MAX / Math.max(1, getHeight()))));
        if (progressListener != null) {
            progressListener.setCounterText(progress);
        }
        invalidate();
        return true;
    }
}
