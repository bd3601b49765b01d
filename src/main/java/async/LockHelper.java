package async;

import app.file.TransferTask;

/**
 * A file operation done on java.io.File first and, when that fails and SAF write access exists or
 * is granted, again through DocumentFile. ServiceCallbacks.processEntry drives it.
 */
public abstract class LockHelper {

    public abstract boolean executeWithFile(TransferTask request);

    public abstract boolean executeWithDocumentFile(TransferTask request);

    public abstract void onPreExecute(TransferTask request);

    public abstract void onPostExecute(boolean result, TransferTask request);

    public abstract void onCancelled();

    public abstract void onStart();

    public abstract void onFinish();
}
