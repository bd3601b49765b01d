/*
 * Moves request files into a destination folder one by one, through the subclass's transferFile.
 * The request field must hold the owning FileOperationTask, which supplies the cancel token, the
 * move-progress callback and the context. Source paths are collected before each transfer, because
 * the index needs them after a success.
 */
package app.file;

import media.FileCollector;
import request.TransferRequest;
import app.actions.FileUtils2;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Transfers files to the user's selected directory
 */
public abstract class TransferTask {

    /**
     * The owning FileOperationTask, cast on each pass of the loop.
     */
    public final Object request;

    public TransferTask(Object obj) {
        this.request = obj;
    }

    /**
     * @param transferRequest A list of files/folders to be transferred
     * @return True if files transferred successfully or the task was cancelled, false if error occurred
     */
    public final boolean transferFiles(TransferRequest transferRequest) {
        List<File> files = Collections.unmodifiableList(transferRequest.files);
        File destination = (File) transferRequest.request;
        boolean allSuccess = true;
        int i = 0;
        for (File file : files) {
            FileOperationTask task = (FileOperationTask) request;
            if (task.cancelToken != null && task.cancelToken.cancelled) {
                // Cancellation returns true, even if earlier items failed.
                return true;
            }
            // The index passed is zero-based: the first item reports 0 of files.size().
            task.callback.onMoveProgress(i++, files.size(), destination, file);
            // The paths are listed before transferFile, while the source still exists.
            List<String> paths = FileUtils2.listFilePaths(file.getAbsoluteFile());
            File destinationFile = FileUtils2.resolveUniqueFile(task.appContext, file.getName(), destination);
            boolean success = transferFile(file, destinationFile);
            if (success) {
                FileCollector.notifyPathsRemoved(task.appContext, paths);
                if (destinationFile.isDirectory()) {
                    FileCollector.notifyDirectoryChanged(task.appContext, destinationFile);
                } else {
                    FileCollector.notifyFileChanged(task.appContext, destinationFile);
                }
            }
            // One failure makes the whole result false, but the remaining items are still
            // transferred.
            allSuccess &= success;
        }
        return allSuccess;
    }

    public abstract boolean transferFile(File file, File file2);
}
