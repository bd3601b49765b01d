package app.file;

import java.io.File;

/**
 * Progress and result callbacks of a copy (copy names) or move (move names) operation.
 */
public interface FileOperationListener {

    void onCopyProgress(int progress, int total, File dir, File file);

    void onMoveProgress(int progress, int total, File dir, File file);

    void onCopyFinished();

    void onCopyError(File file);

    void onMoveFinished();

    void onMoveError(File file);

    void onCancelled();
}
