/*
 * Copies the request's files and folders into a destination folder. copyFiles first counts every
 * file in the request. It then gives each top-level item a unique destination name and recurses
 * through copyFileTree. copyFileTree streams each file in 32 KB chunks into the stream from the
 * subclass's openOutputStream2 and posts a percent update to the progress dialog on the UI thread.
 * The owner must be a FileOperationTask: its cancelToken is checked before each item, each folder
 * entry and each chunk. The copy succeeds only when the copied count equals the precounted total.
 */
package app.file;

import android.content.Context;
import android.graphics.Point;
import android.widget.ListView;

import media.FileCollector;
import crashlytics.MultiListener;
import request.CopyRequest;
import app.actions.FileUtils2;
import app.dialog.EditNameDialogFragment;
import app.dialog.ProgressUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Copies files to the user's selected directory
 */
public abstract class FileCopyTask {
    /**
     * Cast to FileOperationTask during a copy, to read cancelToken and progressReporter.
     */
    public final Object owner;
    public Object context;
    public int status = -1;
    /**
     * Cast to FileOperationListener, which receives a progress call before each file.
     */
    public Object callback;

    /**
     * Sets only owner; context and callback stay null.
     */
    public FileCopyTask(ListView owner) {
        this.owner = owner;
    }

    public FileCopyTask(FileOperationTask owner, Context context, FileOperationListener callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        status = 136;
    }

    /**
     * @param copyRequest A list of files/folders to be copied
     * @return True if files copied successfully or the task was cancelled, false if error occurred
     */
    public final boolean copyFiles(CopyRequest copyRequest) {
        List<File> files = Collections.unmodifiableList(copyRequest.files);
        File destination = (File) copyRequest.request;

        // The total is the sum of FileUtils2.countFiles over each item, taken before any copying.
        // It serves as the denominator for the progress callback and as the target for the final
        // comparison.
        int totalFileCount = 0;
        for (File file : files) {
            totalFileCount += FileUtils2.countFiles(file);
        }

        int processedFiles = 0;
        for (File file : files) {
            FileOperationTask operationTask = (FileOperationTask) this.owner;
            if (operationTask.cancelToken != null && operationTask.cancelToken.cancelled) {
                // Cancellation reports true, as the method contract states.
                return true;
            }
            File destinationFile = FileUtils2.resolveUniqueFile((Context) this.context, file.getName(), destination);
            // A null destination skips the item. Its files are never counted as copied, so the
            // final result becomes false.
            if (destinationFile != null) {
                processedFiles = copyFileTree(processedFiles, totalFileCount, file, destinationFile);
                // copyFileTree returns 0 when cancelled, so the flag is checked here before that
                // count is used.
                if (operationTask.cancelToken != null && operationTask.cancelToken.cancelled) {
                    return true;
                }

                MultiListener listener = operationTask.progressReporter;
                if (file.isDirectory()) {
                    FileCollector.notifyDirectoryChanged((Context) this.context, destinationFile);
                } else {
                    FileCollector.notifyFileChanged((Context) this.context, destinationFile);
                }
            }
        }

        // For example, with 3 files where one hits an IOException, processedFiles ends at 2, which
        // is not 3, so the copy returns false.
        return processedFiles == totalFileCount;
    }

    /**
     * Returns completedFiles plus the number of files copied in this subtree, or 0 if the copy was
     * cancelled.
     */
    public final int copyFileTree(int completedFiles, int totalFileCount, java.io.File src, java.io.File copyTo) {
        int copiedFileCount = completedFiles;
        Object owner = this.owner;
        if (src.isDirectory()) {
            if (!copyTo.exists()) {
                createDirectory(copyTo);
            }
            String[] fileArr = src.list();
            // list() can return null, for example for an unreadable folder. That case is treated
            // as empty, so the folder is created without contents.
            int length = fileArr == null ? 0 : fileArr.length;
            copiedFileCount = completedFiles;
            int i = 0;
            // i advances only on the non-cancelled branch. A cancel leaves the loop through return
            // 0.
            while (i < length) {
                String fileName = fileArr[i];
                FileOperationTask folderCopyTask = (FileOperationTask) owner;
                if (folderCopyTask.cancelToken == null || !folderCopyTask.cancelToken.cancelled) {
                    copiedFileCount = copyFileTree(copiedFileCount, totalFileCount, new java.io.File(src, fileName), new java.io.File(copyTo, fileName));
                    i++;
                } else {
                    return 0;
                }
            }
        } else {
            ((FileOperationListener) callback).onCopyProgress(completedFiles, totalFileCount, copyTo.getParentFile(), src);
            FileInputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = openOutputStream2(copyTo);
                byte[] buffer = new byte[32768];
                long total = 0;
                long fileSize = src.length();
                // The byte size is divided by 1024 before it is formatted for the progress text.
                final String totalFileSize = FileUtils2.formatSizeNoBytes(fileSize / 1024);
                while (true) {
                    int bytesRead = in.read(buffer);
                    // read returns -1 at end of stream, so any non-positive count ends the copy. A
                    // zero-length file never enters the body, so the percent is never divided by
                    // zero.
                    if (bytesRead <= 0) {
                        break;
                    }
                    FileOperationTask fileOperationTask = (FileOperationTask) owner;
                    if (fileOperationTask.cancelToken == null || !fileOperationTask.cancelToken.cancelled) {
                        total += (long) bytesRead;
                        if (fileOperationTask.progressReporter != null) {
                            // Post the progress to the dialog on the UI thread
                            MultiListener progressReporter = fileOperationTask.progressReporter;
                            // For example, 16384 bytes copied of a 65536-byte file gives 25.
                            int percent = (int) ((((float) total) / ((float) fileSize)) * 100.0f);
                            String fileName = src.getName();
                            String srcParent = src.getParent();
                            String destParent = copyTo.getParent();
                            Object fragment = progressReporter.fragment;
                            // A detached fragment has no activity, and the update is then skipped.
                            if (((EditNameDialogFragment) fragment).getActivity() != null) {
                                ((EditNameDialogFragment) fragment).getActivity().runOnUiThread(new ProgressUpdate(progressReporter, percent, fileName, srcParent, destParent, totalFileSize));
                            }
                        }
                        out.write(buffer, 0, bytesRead);
                    } else {
                        return 0;
                    }
                }
                // The file is counted only after every byte was read and written without an
                // exception.
                copiedFileCount = completedFiles + 1;
            } catch (IOException e) {
                // On an IOException, the count stays at completedFiles, so the file is not
                // counted.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A close failure takes back the increment, so the file counts as not
                        // copied.
                        copiedFileCount = completedFiles;
                        e.printStackTrace();
                    }
                }
            }
        }
        return copiedFileCount;
    }

    /**
     * Must return a stream for the target, or throw FileNotFoundException to mark the file as
     * failed.
     */
    public abstract OutputStream openOutputStream2(File f) throws FileNotFoundException;

    /**
     * Called only for a target folder that does not exist yet.
     */
    public abstract boolean createDirectory(File f);

    public abstract void reportProgress(Point point);
}
