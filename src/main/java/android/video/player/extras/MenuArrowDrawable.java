/*
 * Draws a two-part glyph, a slanted arrow half and a bar, that morphs and rotates by 90 degrees as
 * progress moves between 0 and 1. createAnimator builds an animator over PROGRESS_PROPERTY whose
 * direction depends on flipped, and its end listener toggles flipped, so successive animations
 * alternate. onBoundsChange derives every size from the bounds, so shapes stay zero-sized until
 * bounds are set.
 */
package android.video.player.extras;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import mathutil.MathUtils;

@SuppressWarnings("rawtypes")
public final class MenuArrowDrawable extends Drawable {

    /**
     * Mode 0 property: it reads and writes progress and invalidates the drawable on each write.
     */
    public static final AnimatedProperty PROGRESS_PROPERTY;
    public final Path arrowPath;
    public final Path barPath;
    public float barHeight;
    public final Paint paint;
    public float progress;
    public float spacing;
    public float padding;
    public final RectF bounds;
    public float width;
    public float height;
    public boolean flipped;

    static {
        PROGRESS_PROPERTY = new AnimatedProperty(Float.class, "progress", 0);
    }

    public MenuArrowDrawable(Context context) {
        super();
        arrowPath = new Path();
        barPath = new Path();
        paint = new Paint();
        bounds = new RectF();
        context.getResources();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // -1 as an ARGB int is opaque white.
        paint.setColor(-1);
    }

    public final ObjectAnimator createAnimator() {
        float[] arr = new float[2];
        // Unflipped animates progress from 0 to 1; flipped animates it from 1 to 0.
        arr[0] = this.flipped ? 1.0f : 0.0f;
        arr[1] = this.flipped ? 0.0f : 1.0f;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, arr);
        objectAnimator.addListener(new AnimatorStateListener(0, this));
        return objectAnimator;
    }

    @Override
    public final void draw(Canvas canvas) {
        float rotationProgress;
        float startAngle;
        float offset;
        float arrowTipX;
        float scaledMid;
        float barLeft;
        float barRight;
        arrowPath.rewind();
        barPath.rewind();
        offset = MathUtils.lerp(0.0f, padding, progress, padding);
        // scaledMid goes from spacing at progress 0 to half of barHeight at 1; with 100 by 100
        // bounds (spacing 10, barHeight 45) it is 10 at 0 and 22.5 at 1.
        scaledMid = ((barHeight / 2.0f) - spacing) * progress + spacing;
        arrowTipX = MathUtils.lerp(scaledMid, 0.0f, progress, 0.0f);
        barLeft = offset + scaledMid;
        barRight = (scaledMid * 2.0f) + offset;
        arrowPath.moveTo(0.0f, 0.0f);
        arrowPath.lineTo(arrowTipX, -barHeight);
        arrowPath.lineTo(scaledMid, -barHeight);
        arrowPath.lineTo(scaledMid, 0.0f);
        arrowPath.close();
        barPath.moveTo(barLeft, 0.0f);
        barPath.lineTo(barLeft, -barHeight);
        // The top-right corner moves from barRight at progress 0 to barLeft at 1, so the bar turns
        // from a four-sided shape into a triangle.
        barPath.lineTo((progress * (barLeft - barRight)) + barRight, -barHeight);
        barPath.lineTo(barRight, 0.0f);
        barPath.close();
        canvas.save();
        // Shifts right by up to barHeight / 8, which is 5.625 at progress 1 for 100 px tall
        // bounds.
        canvas.translate((((barHeight / 8.0f) - 0.0f) * progress) + 0.0f, 0.0f);
        if (flipped) {
            rotationProgress = 1.0f - progress;
            startAngle = 90.0f;
        } else {
            rotationProgress = progress;
            startAngle = 0.0f;
        }
        // The angle reduces to 90 * rotationProgress + startAngle: unflipped, it goes from 0 to 90
        // as progress rises; flipped, with progress falling from 1 to 0, it goes from 90 to 180.
        canvas.rotate(((90.0f + startAngle - startAngle) * rotationProgress) + startAngle, width / 2.0f, height / 2.0f);
        // The paths run upward from y 0 to -barHeight and rightward to barRight, so this offset
        // centres the glyph in the bounds.
        canvas.translate(((width / 2.0f) - (barRight / 2.0f)), (height / 2.0f) + (barHeight / 2.0f));
        canvas.drawPath(arrowPath, paint);
        canvas.drawPath(barPath, paint);
        canvas.restore();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        float width = this.bounds.width();
        this.width = width;
        float height = this.bounds.height();
        this.height = height;
        // For 100 by 100 bounds: spacing 10, barHeight 45, padding 12.5.
        this.spacing = width / 10.0f;
        this.barHeight = height * 0.45f;
        this.padding = width / 8.0f;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final int getOpacity() {
        // TRANSLUCENT because only the glyph's pixels are painted and the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

}
