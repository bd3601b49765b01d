/*
 * Starts repeating callbacks on a long press. performLongClick records the start time, resets the
 * count and posts repeater, and repeat sends repeatListener the time held and a count. A touch-up,
 * or a DPAD-center or Enter key-up, calls stopRepeating. That removes pending repeater posts and
 * sends one final call with count -1. A startTime of 0 means no repeat is running.
 */
package android.video.player.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import app.task.DispatchTask;
import gestures.OnTapListener;

/**
 * An image button that, while held after a long press, calls repeatListener every repeatInterval
 * ms with the time held and a repeat count; the last call on release gets count -1.
 */
public class RepeatingImageButton extends AppCompatImageButton {
    public OnTapListener repeatListener;
    public long repeatInterval = 500;
    public long startTime;
    public int repeatCount;
    public final DispatchTask repeater = new DispatchTask(16, this);

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
    }

    @Override
    public boolean performLongClick() {
        // With no listener, the normal long-click handling runs and no repeat starts.
        if (repeatListener == null) {
            return super.performLongClick();
        }
        startTime = SystemClock.elapsedRealtime();
        repeatCount = 0;
        post(repeater);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The event still goes to the superclass afterwards, so normal click handling runs.
            stopRepeating();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            stopRepeating();
        }
        return super.onKeyUp(keyCode, event);
    }

    public void stopRepeating() {
        removeCallbacks(repeater);
        // This check stops a final call when no long press started. Resetting startTime keeps a
        // second release from sending another one.
        if (startTime != 0) {
            repeat(true);
            startTime = 0;
        }
    }

    public void repeat(boolean last) {
        if (repeatListener != null) {
            // Post-increment: the first repeat reports 0, the next 1, and so on. The final call
            // reports -1 without advancing the count.
            repeatListener.onRepeat(this, SystemClock.elapsedRealtime() - startTime, last ? -1 : repeatCount++);
        }
    }
}
