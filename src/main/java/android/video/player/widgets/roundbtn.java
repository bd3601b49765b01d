/*
 * Draws a rotary knob and turns drags around its centre into a progress value stored with an
 * offset of 2. Touch keeps progress within 0..maxValue+2, and setProgress and onTouchEvent both
 * report the stored value to the listener. Dotted mode lays steps clockwise from the bottom at
 * maxValue+5 per turn; arc mode strokes an arc with a blurred glow. Both modes add discs, a
 * pointer line and a label below. Sizes left at -1 are derived on the first draw and then kept.
 */
package android.video.player.widgets;

import uplayer.video.player.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.media.actions.MediaUtils;

import listeners.RoundBtnListener;

public class roundbtn extends View {

    /**
     * Set in each onDraw and used by onTouchEvent for angles, so a touch before the first draw
     * measures from the top-left corner.
     */
    public float centerX, centerY;
    public Paint labelPaint, circlePaint, progressPaint, pointerPaint, shadowPaint;

    /**
     * Offset by 2 from the number passed to setProgress.
     */
    public float progress = 0f;
    /**
     * Last touched step, 0 straight below the centre and growing clockwise, in units of
     * 1/(maxValue+5) of a turn.
     */
    public float touchPosition = 0f;

    public boolean arcMode = false;//draw the track as an arc instead of dots
    public boolean balanceMode = false;//snap to the middle and hide the progress arc

    public int outerCircleColor = Color.parseColor("#222222");
    public int innerCircleColor = Color.parseColor("#000000");
    public int pointerColor = Color.parseColor("#FFA036");
    public int progressColor = Color.parseColor("#FFA036");
    public int trackColor = Color.parseColor("#111111");


    /**
     * -1 makes dotted mode compute a dot size from the radius on every draw, while the radius
     * fields and sweepAngle are overwritten on the first draw and kept.
     */
    public float progressPointSize = -1;
    public float trackPointSize = -1;
    public float progressThickness = 25f;
    public float trackThickness = 10f;
    public float innerRadius = -1;
    public float outerRadius = -1;
    public float sliderRadius = -1;
    public int maxValue = 100;
    public float pointerStroke = 7f;
    public String label = "Label";
    public int labelSize;
    public int labelColor = Color.WHITE;

    public int startAngle = 30;
    /**
     * -1 is replaced on the first draw by 360 less both trimmed ends, and the result then stays.
     */
    public int sweepAngle = -1;

    public RoundBtnListener listener;

    public RectF arcBounds;

    public BlurMaskFilter shadowFilter;

    /**
     * Attributes are read before the paints are built so initPaints picks up their colours and
     * sizes.
     */
    public roundbtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize attributes
        readAttributes(context, attrs);
        initPaints();
    }

    // Init

    public final void initPaints() {
        // onDraw reapplies most colours and sizes each frame, so changing a field and invalidating
        // is enough for those.
        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(labelSize);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(trackColor);
        circlePaint.setStrokeWidth(trackThickness);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressThickness);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setDither(true);

        pointerPaint = new Paint();
        pointerPaint.setColor(pointerColor);
        pointerPaint.setStrokeWidth(pointerStroke);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setAntiAlias(true);

        arcBounds = new RectF();
        //blur filter for shadow
        shadowFilter = new BlurMaskFilter(16f, BlurMaskFilter.Blur.NORMAL);
    }

    // Get & init values from context

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Attribute numbers are positions in R.styleable.RoundBtn, so reordering that array
        // changes which field each one sets. Only attributes present in the layout are visited.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundBtn);
        final int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = array.getIndex(i);
            if (attr == 12) {
                // Runs during construction before a listener can exist, so no callback fires; the
                // stored progress is the attribute plus 2.
                setProgress(array.getInt(attr, 1));
            } else if (attr == 6) {
                label = array.getString(attr);
                invalidate();
            } else if (attr == 0) {
                outerCircleColor = array.getColor(attr, Color.parseColor("#222222"));
                invalidate();
            } else if (attr == 9) {
                innerCircleColor = array.getColor(attr, Color.parseColor("#000000"));
                invalidate();
            } else if (attr == 2) {
                pointerColor = array.getColor(attr, Color.parseColor("#FFA036"));
                invalidate();
            } else if (attr == 14) {
                progressColor = array.getColor(attr, Color.parseColor("#FFA036"));
                invalidate();
            } else if (attr == 18) {
                trackColor = array.getColor(attr, Color.parseColor("#111111"));
                invalidate();
            } else if (attr == 8) {
                labelSize = MediaUtils.dpToPx(array.getInteger(attr, 16));
                invalidate();
            } else if (attr == 7) {
                labelColor = array.getColor(attr, 0xFFFFFFFF);
                invalidate();
            } else if (attr == 3) {
                // Float attributes are truncated to whole dp before conversion, so 2.5 becomes
                // 2dp.
                pointerStroke = MediaUtils.dpToPx((int) array.getFloat(attr, 5));
                invalidate();
            } else if (attr == 4) {
                arcMode = array.getBoolean(attr, false);
                invalidate();
            } else if (attr == 13) {
                progressPointSize = MediaUtils.dpToPx((int) array.getFloat(attr, -1));
                invalidate();
            } else if (attr == 17) {
                trackPointSize = MediaUtils.dpToPx((int) array.getFloat(attr, -1));
                invalidate();
            } else if (attr == 15) {
                progressThickness = MediaUtils.dpToPx((int) array.getFloat(attr, 2));
                invalidate();
            } else if (attr == 19) {
                trackThickness = MediaUtils.dpToPx((int) array.getFloat(attr, 2));
                invalidate();
            } else if (attr == 21) {
                sweepAngle = array.getInt(attr, -1);
                invalidate();
            } else if (attr == 20) {
                startAngle = array.getInt(attr, 10);
                invalidate();
            } else if (attr == 11) {
                maxValue = array.getInt(attr, 100);
                invalidate();
            } else if (attr == 10) {
                innerRadius = MediaUtils.dpToPx((int) array.getFloat(attr, -1));
                invalidate();
            } else if (attr == 1) {
                outerRadius = MediaUtils.dpToPx((int) array.getFloat(attr, -1));
                invalidate();
            } else if (attr == 16) {
                sliderRadius = MediaUtils.dpToPx((int) array.getFloat(attr, -1));
                invalidate();
            } else if (attr == 5) {
                balanceMode = array.getBoolean(attr, false);
            }
        }
        // Returns the array to the framework; every value must be read before this.
        array.recycle();
    }

    /**
     * Stores i+2 without clamping, redraws and reports the stored value, so setProgress(50) hands
     * 52 to the listener.
     */
    public final void setProgress(int i) {
        progress = (i + 2);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, (int) progress);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division before widening: a 201px wide view gives centre 100.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        if (!arcMode) {

            // the dotted track starts 15 degrees before the start angle
            int offset = startAngle - 15;
            //Circle color
            circlePaint.setColor(trackColor);

            //Base arc
            progressPaint.setColor(progressColor);

            //Pointer halo
            pointerPaint.setStrokeWidth(pointerStroke);
            pointerPaint.setColor(pointerColor);

            //Text color
            labelPaint.setColor(labelColor);

            //Text size
            labelPaint.setTextSize(labelSize);

            //Initialize the circle's dynamic
            int radius = (int) (Math.min(centerX, centerY) * .90625f);
            if (sweepAngle == -1) {
                // With startAngle 30 the offset is 15 and the sweep becomes 330. The value is
                // written back, and arc mode keeps it too.
                sweepAngle = 360 - (offset * 2);
            }

            if (innerRadius == -1) {
                // Filled in only while still -1, so they follow the first measured size, and later
                // size changes keep the first values.
                innerRadius = (float) (radius * .80f);
            }

            if (outerRadius == -1) {
                outerRadius = (float) (radius * .866666666666667f);
            }

            if (sliderRadius == -1) {
                sliderRadius = radius;
            }
            // Track dots run from progress to maxValue+2 and progress dots from 3 to progress. The
            // two sets meet at the pointer, and a stored 2 (value 0) draws no progress dots.
            float start = Math.max(0, progress);
            float r = Math.min(progress, maxValue + 2);

            float average;
            //Draw the track points after the current progress
            for (int h = (int) start; h < (maxValue + 3); h++) {
                // Fraction of a turn for step h, with the sweep spread over maxValue+5 steps. With
                // maxValue 100 and sweep 330, each step is about 3.14 degrees and step 102 lands
                // near 320 degrees past the offset.
                average = (sweepAngle / 360.0f * h) / (maxValue + 5);
                //Cos and sin for coordinates
                float lateralOffset_Big = (float) (sliderRadius * (Math.sin((1.0 - (average + offset / 360.0f)) * Math.PI * 2)));
                float verticalOffset_Big = (float) (sliderRadius * (Math.cos((1.0 - (average + offset / 360.0f)) * Math.PI * 2)));
                //Color points
                circlePaint.setColor(trackColor);
                if (trackPointSize != -1) {
                    canvas.drawCircle(centerX + lateralOffset_Big, centerY + verticalOffset_Big, trackPointSize, circlePaint);
                } else {
                    // The default track dot scales with dial size and sweep and shrinks as
                    // maxValue grows. maxValue 100, radius 120 and sweep 330 give about 1px, while
                    // progress dots use sliderRadius/15 and come out about 2px.
                    canvas.drawCircle(centerX + lateralOffset_Big, centerY + verticalOffset_Big, (20.0f / maxValue) * (radius / 30.0f) * (sweepAngle / 270f), circlePaint);
                }
            }

            //Draw the progress points
            for (int j = 3; j <= r; j++) {
                average = ((sweepAngle / 360.0f * j) / (maxValue + 5)) + offset / 360.0f;
                //Cos and sin for coordinates
                float lateralOffset_Big = (float) (sliderRadius * (Math.sin((1.0 - average) * Math.PI * 2)));
                float verticalOffset_Big = (float) (sliderRadius * (Math.cos((1.0 - average) * Math.PI * 2)));
                if (progressPointSize != -1) {
                    canvas.drawCircle(centerX + lateralOffset_Big, centerY + verticalOffset_Big, progressPointSize, progressPaint);
                } else {
                    canvas.drawCircle(centerX + lateralOffset_Big, centerY + verticalOffset_Big, (20.0f / maxValue) * (sliderRadius / 15.0f) * (sweepAngle / 270f), progressPaint);
                }
            }

            // Pointer runs from 40% to 60% of the radius along the progress angle and is drawn
            // after the discs, so it lies on top.
            average = ((sweepAngle / 360.0f * progress) / (maxValue + 5)) + offset / 360.0f;
            float lateralOffset_Big = (float) (radius * .4f * (Math.sin((1.0 - average) * Math.PI * 2)));
            float verticalOffset_Big = (float) (radius * .4f * (Math.cos((1.0 - average) * Math.PI * 2)));
            float _lateralOffset_Big = (float) (radius * .6f * (Math.sin((1.0 - average) * Math.PI * 2)));
            float _verticalOffset_Big = (float) (radius * .6f * (Math.cos((1.0 - average) * Math.PI * 2)));
            circlePaint.setColor(outerCircleColor);
            canvas.drawCircle(centerX, centerY, outerRadius, circlePaint);
            circlePaint.setColor(innerCircleColor);
            canvas.drawCircle(centerX, centerY, innerRadius, circlePaint);
            // Label baseline is 1.2 radii below the centre, under the dial.
            canvas.drawText(label, centerX, centerY + (float) (radius * 1.2), labelPaint);
            canvas.drawLine(centerX + lateralOffset_Big, centerY + verticalOffset_Big, centerX + _lateralOffset_Big, centerY + _verticalOffset_Big, pointerPaint);


        } else {
            // Arc mode uses startAngle without the 15 degree offset, so startAngle 30 gives a 300
            // degree sweep.
            int radiusX = (int) (Math.min(centerX, centerY) * .90625f);
            if (sweepAngle == -1) {
                sweepAngle = 360 - (startAngle * 2);
            }

            if (innerRadius == -1) {
                innerRadius = (float) (radiusX * .8333333333333333333f);
            }

            if (outerRadius == -1) {
                outerRadius = (float) (radiusX * .866666666666667f);
            }

            if (sliderRadius == -1) {
                sliderRadius = radiusX;
            }

            circlePaint.setColor(trackColor);
            circlePaint.setStrokeWidth(trackThickness);
            // The track is stroked here; the same paint is switched back to FILL below for the
            // discs, so the order within the frame matters.
            circlePaint.setStyle(Paint.Style.STROKE);

            //Base arc
            progressPaint.setColor(progressColor);
            progressPaint.setStrokeWidth(progressThickness);
            progressPaint.setStyle(Paint.Style.STROKE);

            // The glow copies the progress paint, then swaps in a translucent blue, a 23px stroke
            // and the blur filter.
            shadowPaint.set(progressPaint);

            //Pointer halo
            pointerPaint.setStrokeWidth(pointerStroke);
            pointerPaint.setColor(pointerColor);

            //Text color
            labelPaint.setColor(labelColor);

            //Text size
            labelPaint.setTextSize(labelSize);

            // Clamped to 2..maxValue+2 so the arc length, (r-2)/maxValue of the sweep, stays
            // between zero and the full sweep.
            float r = Math.max(2, Math.min(progress, maxValue + 2));

            float angleOffset = startAngle / 360.0f;
            float angleRange = sweepAngle / 360.0f;
            float average;
            float verticalOffset_Big;
            float r21, rt, lat21, lat31, latt31;

            arcBounds.set((centerX - sliderRadius),
                    (centerY - sliderRadius),
                    (centerX + sliderRadius),
                    (centerY + sliderRadius));
            // Canvas angles start at the right and run clockwise, so 90+startAngle begins
            // startAngle degrees past straight down, the same direction as dotted mode.
            canvas.drawArc(arcBounds,
                    (float) (90 + startAngle),
                    (float) sweepAngle,
                    false,
                    circlePaint);
            if (!balanceMode) {
                //Glow under the progress arc
                shadowPaint.setColor(Color.argb(80, 74,
                        138,
                        255));
                shadowPaint.setStrokeWidth(23f);
                shadowPaint.setMaskFilter(shadowFilter);

                canvas.drawArc(arcBounds,
                        (float) (90 + startAngle),
                        (float) (((sweepAngle / (float) maxValue) * (r - 2))),
                        false,
                        shadowPaint);

                // Example: maxValue 100, startAngle 30, sweep 300 and progress 52 draw 150
                // degrees, from 120 to 270, ending straight up.
                canvas.drawArc(arcBounds,
                        (float) (90 + startAngle),
                        (float) (((sweepAngle / (float) maxValue) * (r - 2))),
                        false,
                        progressPaint);
            }

            // Same fraction as the arc end: in the example above 30/360 + 300/360*0.5 = 0.5, so
            // the pointer aims straight up at the arc tip.
            average = angleOffset + ((angleRange) * (((Math.max(progress, 2) - 2) / maxValue)));
            lat21 = (float) (radiusX * .4f * (Math.sin((1.0 - average) * 2 * Math.PI)));
            verticalOffset_Big = (float) (radiusX * .4f * (Math.cos((1.0 - average) * 2 * Math.PI)));
            r21 = centerX;
            rt = centerY;
            lat31 = (float) (radiusX * .6f * (Math.sin((1.0 - average) * 2 * Math.PI)));
            latt31 = (float) (radiusX * .6f * (Math.cos((1.0 - average) * 2 * Math.PI)));
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(outerCircleColor);
            canvas.drawCircle(centerX, centerY, outerRadius, circlePaint);
            circlePaint.setColor(innerCircleColor);
            canvas.drawCircle(centerX, centerY, innerRadius, circlePaint);
            // Label sits 1.3 radii below the centre here, lower than in dotted mode.
            canvas.drawText(label, centerX, centerY + (float) (radiusX * 1.3), labelPaint);
            canvas.drawLine(r21 + lat21, rt + verticalOffset_Big, r21 + lat31, rt + latt31, pointerPaint);
        }

    }

    /**
     * Maps the finger angle to steps of 1/(maxValue+5) turn, 0 below the centre and growing
     * clockwise like the drawing. Down only records the step, move adds the step difference to
     * progress, up notifies the listener, and other actions go to View.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchPosition = ((float) (Math.atan2(event.getY() - centerY, event.getX() - centerX)
                    * 180.0f / Math.PI) - 90);

            if (this.touchPosition < 0) {
                this.touchPosition = this.touchPosition + 360;
            }
            // atan2 gives 0 to the right and 90 straight down on screen; subtracting 90 and
            // wrapping moves 0 to the bottom. With maxValue 100, a touch straight up (180) is step
            // floor(0.5*105)=52.
            this.touchPosition = (float) Math.floor(((this.touchPosition / 360) * (maxValue + 5)));
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float d = (float) (Math.atan2(event.getY() - centerY, event.getX() - centerX)
                    * 180.0f / Math.PI) - 90;

            if (d < 0) {
                d = d + 360;
            }
            d = (float) Math.floor(((d / 360) * (maxValue + 5)));
            // crossing the top of the dial moves by one step only
            if (d / (maxValue + 4) > 0.75f && (this.touchPosition - 0) / (maxValue + 4) < 0.25f) {
                // Step 0 is straight below the centre, so going from under a quarter turn to over
                // three quarters means the finger passed it backward. Moving one step keeps the
                // wrap from adding nearly a full turn: with maxValue 100, going from step 10 to
                // 100 gives -1, not +90.
                progress -= 1;
                if (progress < 0) {
                    progress = 0;
                }
                this.touchPosition = d;
            } else if (this.touchPosition / (maxValue + 4) > 0.75f && (d - 0) / (maxValue + 4) < 0.25f) {
                // Mirror case: passing the bottom going forward adds one step.
                progress += 1;
                if (progress > (maxValue + 2)) {
                    progress = (maxValue + 2);
                }
                this.touchPosition = d;
            } else {
                // Normal move: add the step difference and clamp to 0..maxValue+2.
                progress += (d - this.touchPosition);
                if (progress > (maxValue + 2)) {
                    progress = (maxValue + 2);
                }
                if (progress < 0) {
                    progress = 0;
                }
                this.touchPosition = d;

            }
            if (balanceMode) {
                // Snaps to the centre value while the finger is in the middle fifth of the steps:
                // with maxValue 100, steps 41 to 59 set progress to 52, the stored form of 50.
                if (this.touchPosition > maxValue * 0.4f && this.touchPosition < maxValue * 0.6f) {
                    progress = maxValue / 2 + 2;
                }
            }

            invalidate();
            if (listener != null) {
                // Reports the stored value with its offset of 2, truncated to int.
                listener.onProgressChanged(this, (int) progress);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouchUp();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Same order as the two-argument constructor: attributes first, then paints.
     */
    public roundbtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

}
