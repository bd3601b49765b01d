/*
 * Finishes the given SafPermissionActivity when a dialog it is attached to is cancelled, so
 * backing out of the dialog also closes that screen.
 */
package app.dialog.listeners;

import android.content.DialogInterface;
import android.video.player.FileOperation.Acitivity.SafPermissionActivity;

public final class ActivityFinishListener implements DialogInterface.OnCancelListener {

    public final SafPermissionActivity activity;

    public ActivityFinishListener(final SafPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
