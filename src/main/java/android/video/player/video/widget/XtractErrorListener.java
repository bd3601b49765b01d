/*
 * Handles player errors for ABVideoView_xtract by showing a non-cancelable dialog with an
 * unknown-error message and a close button, but only while the view has a window token. The close
 * button is wired through DialogButtonClickListener with code 12 and this listener. Nothing here
 * lowers errorCount, so every later error skips the dialog.
 */
package android.video.player.video.widget;

import androidx.appcompat.app.AlertDialog;

import app.dialog.listeners.DialogButtonClickListener;
import player.api.SeekValidator;

import uplayer.video.player.R;

public final class XtractErrorListener implements SeekValidator {
    public final ABVideoView_xtract xtractVideoView;

    public XtractErrorListener(ABVideoView_xtract abVideoView_xtract) {
        this.xtractVideoView = abVideoView_xtract;
    }

    @Override
    public final boolean onError(int what, int extra) {
        // Every call sets both states to -1 and returns true. errorCount is used as a
        // counter, so the dialog appears at most once.
        this.xtractVideoView.currentState = -1;
        this.xtractVideoView.displayState = -1;
        if (this.xtractVideoView.errorCount > 0) {
            return true;
        }
        this.xtractVideoView.errorCount++;
        if (this.xtractVideoView.getWindowToken() != null) {
            this.xtractVideoView.context.getResources();
            new AlertDialog.Builder(this.xtractVideoView.getContext()).setMessage(R.string.unknown).setPositiveButton(R.string.close, new DialogButtonClickListener(12, this)).setCancelable(false).show();
        }
        return true;
    }
}
