/*
 * A text view that the user can drag vertically. The touch-down point fixes an offset, each move
 * places the view at the raw pointer Y plus that offset, and a gray tint shows while it is held.
 * Text updates are dropped while a drag is in progress.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class DragText extends AppCompatTextView {

  public float touchOffsetY;
  public boolean dragging;

  public DragText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DragText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        dragging = false;
        // The offset keeps the grip point under the finger. For example, a view at y 200 touched
        // at raw 350 gives -150, and a move to raw 400 places it at 250.
        touchOffsetY = getY() - event.getRawY();
        // add the coloring :
        setBackgroundColor(Color.parseColor("#60757575"));
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        dragging = true;
        final float newY = event.getRawY() + touchOffsetY;
        // A zero-duration animation moves the view at once.
        animate().y(newY).setDuration(0).start();
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        // remove the coloring :
        setBackgroundColor(Color.TRANSPARENT);
        dragging = false;
        break;
      }
      default: {
        // Other actions return false, so they are not consumed.
        return false;
      }
    }
    return true;
  }

  @Override
  public final void setText(final CharSequence text, final TextView.BufferType type) {
    // Text set during a move is discarded rather than queued. Down, up and cancel all reset the
    // flag.
    if (!dragging) {
      super.setText(text, type);
    }
  }

}
