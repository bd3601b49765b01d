/*
 * Lets the user drag videoflt's overlay window and toggle its controls with a tap. ACTION_DOWN
 * stores the window's start position, the touch point and the display size. ACTION_MOVE shifts the
 * layout params by the finger's total offset and pushes them to the window manager for
 * overlayView. ACTION_UP treats a short touch as a tap. Display size is read again at every down
 * event, so a change in screen size between gestures is picked up.
 */
package app.videoservice;

import android.util.DisplayMetrics;
import android.video.player.video.services.videoflt;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.media.actions.MediaUtils;

import java.io.File;

public final class VideoDragTouchListener implements View.OnTouchListener {
    public final WindowManager.LayoutParams params;

    public int startParamX;
    public int startParamY;
    public float touchDownX;
    public float touchDownY;

    public int moveDeltaX;

    public int screenHeight;
    public int screenWidth;

    public final videoflt owner;

    public VideoDragTouchListener(videoflt owner, WindowManager.LayoutParams params) {
        this.owner = owner;
        this.params = params;
        this.screenHeight = 0;
        this.screenWidth = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        WindowManager.LayoutParams lp = params;
        videoflt service = owner;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startParamX = lp.x;
                startParamY = lp.y;
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();

                WindowManager wm = service.windowManager;
                File storageDir = MediaUtils.trimmedFile;
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                screenHeight = dm.heightPixels;

                wm = service.windowManager;
                dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                moveDeltaX = (int) Math.abs(ev.getRawX() - touchDownX);
                int deltaY = (int) Math.abs(ev.getRawY() - touchDownY);
                // A drag begins only after 50 px of travel on either axis, so small jitters never
                // move the window.
                if (moveDeltaX > 50 || deltaY > 50) {
                    // Only follow the finger while it stays on screen
                    if (ev.getRawX() > 0f && ev.getRawY() > 0f
                            && ev.getRawX() < (screenWidth - 0) && ev.getRawY() < (screenHeight - 0)) {
                        // The position is the start plus the raw offset, e.g. start y 300 and a
                        // finger 80 px lower gives 380. Events outside the screen are ignored, so
                        // the window stays where the last on-screen event put it.
                        lp.x = startParamX + (int) (ev.getRawX() - touchDownX);
                        lp.y = startParamY + (int) (ev.getRawY() - touchDownY);
                        service.windowManager.updateViewLayout(service.overlayView, lp);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                moveDeltaX = (int) Math.abs(ev.getRawX() - touchDownX);
                int deltaY = (int) Math.abs(ev.getRawY() - touchDownY);
                // Less than 20 px on both axes is a tap that flips the controls. If
                // controlsVisible then reads true, message 1 is queued for 4000 ms; otherwise any
                // pending message 1 is removed.
                if (moveDeltaX < 20 && deltaY < 20) {
                    service.setControlsVisible(!service.controlsVisible);
                    if (service.controlsVisible) {
                        service.sendDelayedMessage(1, 4000);
                    } else {
                        service.handler.removeMessages(1);
                    }
                }
                return true;
            }
            default:
                break;
        }
        // Other actions are not consumed.
        return false;
    }
}
