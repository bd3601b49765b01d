/*
 * Handles button clicks for two main-screen dialogs. Kind 0 switches the activity back to its home
 * mode and shows a duplicate screen: which 0 picks app.fragments.DuplicateFragment and any other
 * index app.library.DuplicateFragment. Every kind then dismisses the dialog.
 */
package tasks;

import android.content.DialogInterface;
import android.video.player.activity.MainActivity;

/**
 * Buttons of MainActivity's dialogs: 0 the duplicate finder chooser (0 audio, 1 video), 1 cancel of
 * the network-stream dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public DialogClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            activity.currentMode = activity.modeHome;
            activity.showFragment(which == 0 ? new app.fragments.DuplicateFragment() : new app.library.DuplicateFragment(), false);
        }
        dialog.dismiss();
    }
}
