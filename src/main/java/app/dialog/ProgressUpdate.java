/*
 * Keeps one snapshot of a copy's progress and writes it into the dialog's views when run. The
 * fields are fixed at construction, so every update posts a new instance.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import crashlytics.MultiListener;
import uplayer.video.player.R;

/**
 * Shows the progress of the file being copied in the progress dialog held by the reporter. Runs on
 * the UI thread.
 */
public final class ProgressUpdate implements Runnable {
    public final MultiListener reporter;
    public final int percent;
    public final String fileName;
    public final String srcParent;
    public final String destParent;
    public final String totalSize;

    public ProgressUpdate(MultiListener reporter, int percent, String fileName, String srcParent, String destParent, String totalSize) {
        this.reporter = reporter;
        this.percent = percent;
        this.fileName = fileName;
        this.srcParent = srcParent;
        this.destParent = destParent;
        this.totalSize = totalSize;
    }

    @Override
    public final void run() {
        // The cast assumes the reporter's fragment is an EditNameDialogFragment; any other
        // fragment type throws ClassCastException here.
        Dialog dialog = ((EditNameDialogFragment) reporter.fragment).getDialog();
        // Returns when the dialog is gone or its copy-progress layout has no progress bar yet, so
        // a late update after closing is simply dropped.
        if (dialog == null || dialog.findViewById(R.id.copy_progress) == null) {
            return;
        }
        ((ProgressBar) dialog.findViewById(R.id.copy_progress)).setProgress(percent);
        ((TextView) dialog.findViewById(R.id.copy_file)).setText(fileName);
        ((TextView) dialog.findViewById(R.id.copy_path)).setText(srcParent + " \u2192 " + destParent);
        ((TextView) dialog.findViewById(R.id.copy_size)).setText(percent + "% / " + totalSize);
    }
}
