package fileops;

import android.video.player.extras.ServiceCallbacks;

import app.file.TransferTask;
import async.LockHelper;

/**
 * A file operation waiting for storage access (SAF). Once the user has answered, it runs through
 * DocumentFile when access was granted, and finishes as failed otherwise.
 */
public final class PendingFileAction {
    public final ServiceCallbacks callbacks;
    public final LockHelper lockHelper;
    public final TransferTask job;

    public PendingFileAction(ServiceCallbacks callbacks, LockHelper lockHelper, TransferTask job) {
        this.callbacks = callbacks;
        this.lockHelper = lockHelper;
        this.job = job;
    }

    public final void onResult(final boolean granted) {
        // The receiver runs on the main thread; the file work does not.
        new Thread(() -> lockHelper.onPostExecute(granted && lockHelper.executeWithDocumentFile(job), job)).start();
    }
}
