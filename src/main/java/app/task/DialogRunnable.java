/*
 * Shows a new PromptDialogFragment through the fragment manager of the given context, which must
 * be an Activity. Modes 0 and 1 use an empty tag, while other modes use the tag "Dialog Fragment"
 * and only log a failure.
 */
package app.task;

import android.app.Activity;
import android.content.Context;

import app.dialog.PromptDialogFragment;

public final class DialogRunnable implements Runnable {

	public final Context context;
	public final int mode;

	public DialogRunnable(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public void run() {
		switch (mode){
			case 0:
				new PromptDialogFragment().show(((Activity) context).getFragmentManager(), "");
				break;
			case 1:
				new PromptDialogFragment().show(((Activity) context).getFragmentManager(), "");
				break;
			default:
				try {
					new PromptDialogFragment().show(((Activity) context).getFragmentManager(), "Dialog Fragment");
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

}
