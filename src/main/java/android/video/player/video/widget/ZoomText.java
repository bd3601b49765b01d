/*
 * A text view that can be dragged in both axes and pinch-zoomed. Touch down records the offsets
 * between the view's position and the raw pointer, and each move places the view at the pointer
 * plus those offsets while dragging is false. Handled events are then passed to a
 * ScaleGestureDetector that reports to ZoomScaleListener, which receives this view. baseTextSize
 * is captured at construction, next to a currentScale of 1 and a maxScale of 3.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatTextView;

public class ZoomText extends AppCompatTextView {

  public final float maxScale = 3f;
  public float currentScale = 1f;
  public float baseTextSize;
  public float dragOffsetX;
  public float dragOffsetY;

  public boolean dragging = false;

  public ScaleGestureDetector scaleDetector;

  public ZoomText(Context context, AttributeSet attrs) {
    super(context, attrs);
    baseTextSize = getTextSize();
    scaleDetector = new ScaleGestureDetector(getContext(), new ZoomScaleListener(this));
  }

  public ZoomText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    baseTextSize = getTextSize();
    scaleDetector = new ScaleGestureDetector(getContext(), new ZoomScaleListener(this));
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // The superclass runs first so normal TextView touch handling still happens, but its return
    // value is ignored.
    super.onTouchEvent(event);
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        dragging = false;
        dragOffsetX = getX() - event.getRawX();
        dragOffsetY = getY() - event.getRawY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (!dragging) {
          float newX = event.getRawX() + dragOffsetX;
          float newY = event.getRawY() + dragOffsetY;
          animate().x(newX).y(newY).setDuration(0).start();
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        break;
      }
      default: {
        // Actions other than down, move and up return false before the scale detector sees them.
        // Handled actions return true.
        return false;
      }
    }
    scaleDetector.onTouchEvent(event);
    return true;
  }
}
