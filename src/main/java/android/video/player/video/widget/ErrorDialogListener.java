package android.video.player.video.widget;

import androidx.appcompat.app.AlertDialog;

import app.dialog.listeners.DialogButtonClickListener;
import player.api.SeekValidator;

import uplayer.video.player.R;

public final class ErrorDialogListener implements SeekValidator {
    public final ABVideoView videoView;

    public ErrorDialogListener(ABVideoView abVideoView) {
        this.videoView = abVideoView;
    }

    @Override
    public final boolean onError(int what, int extra) {
        // Every call sets both states to -1 and returns true. errorCount is used as a counter,
        // so the dialog appears at most once.
        this.videoView.currentState = -1;
        this.videoView.targetState = -1;
        if (this.videoView.errorCount > 0) {
            return true;
        }
        this.videoView.errorCount++;
        // The dialog is shown only while the view has a window token.
        if (this.videoView.getWindowToken() != null) {
            this.videoView.appContext.getResources();
            new AlertDialog.Builder(this.videoView.getContext()).setMessage(R.string.unknown).setPositiveButton(R.string.close, new DialogButtonClickListener(11, this)).setCancelable(false).show();
        }
        return true;
    }
}
