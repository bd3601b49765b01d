/*
 * Handles a dialog button for a fayalaccessaudio activity: mode 0 starts a fresh mode-0
 * BackgroundTask and stores it in activity.task, and every other mode finishes the activity.
 */
package app.task;

import android.content.DialogInterface;
import android.video.player.activity.fayalaccessaudio;

public final class ExecuteClickListener implements DialogInterface.OnClickListener {

	public final fayalaccessaudio activity;
	public final int mode;

	public ExecuteClickListener(fayalaccessaudio activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface d, int i) {
		switch (mode) {
			default:
				((fayalaccessaudio) activity).finish();
				break;
			case 1:
				((fayalaccessaudio) activity).finish();
				break;
			case 0:
				// Cancel a running task (status 3 means finished) before starting a new one
				if (((fayalaccessaudio) activity).task != null
						&& ((fayalaccessaudio) activity).task.status != 3)
					((fayalaccessaudio) activity).task.cancelled = true;
				(((fayalaccessaudio) activity).task = new BackgroundTask(((fayalaccessaudio) activity))).execute(null);
		}
	}

}
