/*
 * Runs one file request, chosen by mode: 0 copies through PlainFileCopyTask or
 * DocumentFileCopyTask, and any other value transfers through MoveOrCopyTask. The helpers receive
 * this object as their owner. They read its cancelToken, progressReporter, appContext and callback
 * while they work. onPostExecute turns the boolean result into the matching copy or move callback,
 * and passes the destination folder on error.
 */
package app.file;

import android.content.Context;

import async.LockHelper;
import app.async.SimpleAsyncTask;
import crashlytics.MultiListener;
import request.CopyRequest;
import request.TransferRequest;

import java.io.File;

/**
 * Runs a copy (mode 0) or transfer request on plain files or through DocumentFile
 */
public final class FileOperationTask extends LockHelper {

    /**
     * 0 runs a copy; any other value runs a transfer, reported through the move callbacks.
     */
    public final int mode;
    /**
     * Receives progress, completion, error and cancel events.
     */
    public final FileOperationListener callback;
    /**
     * Its cancelled flag is checked between items, folder entries and chunks. A null token means
     * the work cannot be cancelled.
     */
    public final SimpleAsyncTask cancelToken;
    /**
     * May be null, in which case no per-chunk progress is posted.
     */
    public final MultiListener progressReporter;
    public final Context appContext;

    public FileOperationTask(Context context, FileOperationListener backKeyListener, SimpleAsyncTask cancelToken, MultiListener multiListener, int mode) {
        this.mode = mode;
        // The application context is kept, so the task does not hold a reference to an activity.
        appContext = context.getApplicationContext();
        this.callback = backKeyListener;
        this.cancelToken = cancelToken;
        this.progressReporter = multiListener;
    }

    @Override
    public final boolean executeWithFile(final TransferTask fileOperationRequest) {
        switch (this.mode) {
            case 0:
                // A new helper is built for each call, with this task as its owner.
                return new PlainFileCopyTask(this, this.appContext, this.callback).copyFiles((CopyRequest) fileOperationRequest);
            default:
                return new MoveOrCopyTask(this, 0, 0).transferFiles((TransferRequest) fileOperationRequest);
        }
    }

    @Override
    public final boolean executeWithDocumentFile(final TransferTask fileOperationRequest) {
        switch (this.mode) {
            case 0:
                return new DocumentFileCopyTask(this, this.appContext, this.callback).copyFiles((CopyRequest) fileOperationRequest);
            default:
                return new MoveOrCopyTask(this, 1, 0).transferFiles((TransferRequest) fileOperationRequest);
        }
    }

    @Override
    public final void onPreExecute(TransferTask fileOperationRequest) {
        switch (this.mode) {
            case 0:
                CopyRequest req = (CopyRequest) fileOperationRequest;
                return;

            default:
                TransferRequest transferRequest = (TransferRequest) fileOperationRequest;
        }
    }

    @Override
    public final void onPostExecute(boolean result, TransferTask fileOperationRequest) {
        switch (this.mode) {
            case 0:
                CopyRequest fileOperationRequest2 = (CopyRequest) fileOperationRequest;
                // On success, onCopyFinished is called without the destination. On failure, the
                // destination folder goes to onCopyError. Here, unlike onCancelled, callback is
                // used without a null check.
                if (result) {
                    Object destination = fileOperationRequest2.request;
                    this.callback.onCopyFinished();
                    return;
                } else {
                    this.callback.onCopyError((File) fileOperationRequest2.request);
                    return;
                }

            default:
                TransferRequest fileOperationRequest3 = (TransferRequest) fileOperationRequest;
                if (result) {
                    Object destination = fileOperationRequest3.request;
                    // Transfers report through the move callbacks.
                    this.callback.onMoveFinished();
                } else {
                    this.callback.onMoveError((File) fileOperationRequest3.request);
                }
        }
    }

    @Override
    public final void onCancelled() {
        // Both branches notify onCancelled only when a callback is set.
        switch (this.mode) {
            case 0:
                if (this.callback != null) {
                    this.callback.onCancelled();
                }
                return;
            default:
                if (this.callback != null) {
                    this.callback.onCancelled();
                }
                return;
        }
    }

    @Override
    public final void onStart() {

    }


    @Override
    public final void onFinish() {

    }
}
