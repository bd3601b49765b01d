/*
 * Handles a dialog click by finishing the fayalaccess activity; both branches end the same way.
 */
package app.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.video.player.activity.fayalaccess;

public final class FinishClickListener implements DialogInterface.OnClickListener {

	public final fayalaccess activity;
	public final int mode;

	public FinishClickListener(fayalaccess activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface d, int i) {
		switch (mode){
			case 1:
				((fayalaccess) activity).finish();
				break;
			default:
				((Activity) activity).finish();
		}
	}

}
