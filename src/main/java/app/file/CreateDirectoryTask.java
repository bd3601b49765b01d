/*
 * Ensures the directory named by the request's File exists, either with java.io mkdirs or through
 * MediaUtils.findOrCreateDocumentFile. Both paths report true when the path already exists. The
 * lifecycle hooks do no work.
 */
package app.file;

import android.content.Context;

import async.LockHelper;
import request.FileDeleteTask;
import app.util.MediaUtils;

import java.io.File;

/**
 * Creates the requested directory, falling back to DocumentFile
 */
public final class CreateDirectoryTask extends LockHelper {

    public final Context context;

    public CreateDirectoryTask(Context context) {
        this.context = context;
    }

    @Override
    public final boolean executeWithFile(final TransferTask fileOperationRequest) {
        File result = (File) ((FileDeleteTask) fileOperationRequest).request;
        // Short-circuit: an existing path returns true without calling mkdirs. mkdirs also creates
        // any missing parent folders, and it returns false if nothing could be created.
        return result.exists() || result.mkdirs();
    }

    @Override
    public final boolean executeWithDocumentFile(final TransferTask fileOperationRequest) {
        File result = (File) ((FileDeleteTask) fileOperationRequest).request;
        boolean exists = result.exists();
        boolean created = true;
        if (!exists) {
            if (result.exists()) {
                throw new IllegalArgumentException("Directory must not exist. Use findFile() instead.");
            }
            // A null DocumentFile is the only failure signal on this path, and it turns the result
            // to false.
            if (MediaUtils.findOrCreateDocumentFile(context, result, null, true) == null) {
                created = false;
            }
        }
        return created;
    }


    @Override
    public final void onPreExecute(TransferTask fileOperationRequest) {
        FileDeleteTask request = (FileDeleteTask) fileOperationRequest;
    }

    @Override
    public final void onPostExecute(boolean result, TransferTask fileOperationRequest) {
        FileDeleteTask request = (FileDeleteTask) fileOperationRequest;
    }


    @Override
    public final void onCancelled() {

    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }
}
