/*
 * Responds to touches in a way set by mode, which also fixes the activity type. Mode 2 hides the
 * keyboard of an Activity_search on down, move and up. Modes 0 and 1 finish a fayalaccess or
 * fayalaccessaudio activity and consume the touch. Other modes show VideoActivity controls on up
 * and drop pending message 1 on move.
 */
package app.task;

import android.video.player.activity.fayalaccess;
import android.video.player.activity.fayalaccessaudio;
import android.video.player.audio.activ.Activity_search;
import android.video.player.video.activity.VideoActivity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class TouchHandler implements View.OnTouchListener {

	public final AppCompatActivity activity;
	public final int mode;

	public TouchHandler(AppCompatActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (mode) {
			case 2:
				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((Activity_search) activity).hideKeyboard(v);
						break;
					case MotionEvent.ACTION_MOVE:
						((Activity_search) activity).hideKeyboard(v);
						break;
					case MotionEvent.ACTION_UP:
						((Activity_search) activity).keyboardHidden = false;
						((Activity_search) activity).hideKeyboard(v);
						break;
				}
				// Returning false lets the view still handle the event.
				return false;
			case 1:
				((fayalaccessaudio) activity).finish();
				return true;
			case 0:
				((fayalaccess) activity).finish();
				return true;
			default:
				switch (e.getAction()) {
					case MotionEvent.ACTION_UP:
						((VideoActivity) activity).showControls(4000);
						break;
					// Removing message 1 while the finger moves keeps any pending work under that
					// message from running mid-gesture.
					case MotionEvent.ACTION_MOVE:
						((VideoActivity) activity).uiHandler.removeMessages(1);
				}
				return false;
		}
	}

}
