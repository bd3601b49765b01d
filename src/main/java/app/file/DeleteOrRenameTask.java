/*
 * Deletes a list of files and folders (mode 0) or renames one source to a destination, each on
 * plain files or through DocumentFile. A delete lists every path under each item before removing
 * it. It then drops from that list the paths that still exist. If at least one delete succeeded,
 * it passes the list to FileCollector.notifyPathsRemoved. A rename depends on call order:
 * onPreExecute gathers the source paths into the shared paths list while they still exist. After a
 * successful rename, onPostExecute removes those paths from the index and reports the destination
 * as a changed file or folder.
 */
package app.file;

import android.content.Context;
import android.os.Handler;

import androidx.documentfile.provider.DocumentFile;

import async.LockHelper;
import media.FileCollector;
import request.FileListTask;
import request.FileRenameTask;
import app.actions.FileUtils2;
import app.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes (mode 0) or renames files/folders
 */
public final class DeleteOrRenameTask extends LockHelper {

    public final Context context;
    // Path list for renaming; holds a main thread handler in the other modes
    public final Object paths;
    public final int mode;

    /**
     * Mode 1 keeps the given context and gets an empty path list. Every other mode keeps the
     * application context and a Handler on the main looper.
     */
    public DeleteOrRenameTask(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                paths = new ArrayList<String>();
                this.context = context;
                return;

            default:
                paths = new Handler(context.getMainLooper());
                this.context = context.getApplicationContext();
        }
    }

    @Override
    public final boolean executeWithFile(final TransferTask fileOperationRequest) {
        boolean successes = false;
        switch (this.mode) {
            case 0:
                FileListTask listRequest = (FileListTask) fileOperationRequest;
                boolean success = true;
                List<String> indexPaths = new ArrayList<>();
                for (File file : (List<File>) listRequest.files) {
                    // Marks where this item's paths begin, so a failed delete prunes only its own
                    // slice of the list.
                    int start = indexPaths.size();
                    // The paths are listed before deleting, because they can no longer be listed
                    // once the files are gone.
                    indexPaths.addAll(FileUtils2.listFilePaths(file));
                    boolean deleteSuccess = FileUtils2.deleteRecursively(file);
                    success &= deleteSuccess;
                    if (!deleteSuccess) {
                        // After a partial failure, only the paths that really vanished are kept.
                        // For example, if folder/a is deleted but folder/b is not, folder/a stays
                        // in the list, while folder and folder/b are dropped.
                        indexPaths.subList(start, indexPaths.size()).removeIf(p -> new File(p).exists());
                    }
                    // True once any delete succeeded; only the paths of files that are gone are
                    // removed from the index.
                    successes |= deleteSuccess;
                }
                if (successes) {
                    FileCollector.notifyPathsRemoved(this.context, indexPaths);
                }
                // False if any item failed. An empty list returns true and notifies nothing.
                return success;

            default:
                FileRenameTask renameRequest = (FileRenameTask) fileOperationRequest;
                File src = renameRequest.src;
                File dest = (File) renameRequest.request;
                // An existing destination is not overwritten and counts as a failure.
                if (!dest.exists() && src.renameTo(dest)) {
                    successes = true;
                }
                return successes;
        }
    }

    @Override
    public final boolean executeWithDocumentFile(final TransferTask fileOperationRequest) {
        boolean success = false;
        Context context;

        switch (this.mode) {
            case 0:
                FileListTask listRequest = (FileListTask) fileOperationRequest;
                context = this.context;
                success = true;
                boolean allDeleted = false;
                List<String> indexPaths = new ArrayList<>();
                DocumentFile file;
                for (File f : (List<File>) listRequest.files) {
                    // A source that does not exist gets no DocumentFile, so it counts as a failed
                    // delete.
                    if (f.exists()) {
                        file = MediaUtils.findOrCreateDocumentFile(context, f, null, false);
                    } else {
                        file = null;
                    }
                    int start = indexPaths.size();
                    indexPaths.addAll(FileUtils2.listFilePaths(f));
                    boolean deleteSuccess = file != null && file.delete();
                    success &= deleteSuccess;
                    if (!deleteSuccess) {
                        indexPaths.subList(start, indexPaths.size()).removeIf(p -> new File(p).exists());
                    }
                    // As in the plain-file branch, only the paths of items that are gone reach the
                    // index.
                    allDeleted |= deleteSuccess;
                }
                if (allDeleted) {
                    FileCollector.notifyPathsRemoved(context, indexPaths);
                }
                return success;

            default:
                FileRenameTask renameRequest = (FileRenameTask) fileOperationRequest;
                context = this.context;
                DocumentFile newDocumentFile = null;
                File src = renameRequest.src;
                File dest = (File) renameRequest.request;
                // An existing destination is not overwritten and counts as a failure.
                if (!dest.exists()) {
                    if (src.exists()) {
                        newDocumentFile = MediaUtils.findOrCreateDocumentFile(context, src, null, false);
                    }
                    // Only the destination's name is passed, so the item is renamed inside its
                    // current parent folder. A missing source or a null DocumentFile gives false.
                    success = newDocumentFile != null && newDocumentFile.renameTo(dest.getName());
                }
                return success;
        }
    }


    @Override
    public final void onPreExecute(TransferTask fileOperationRequest) {

        switch (this.mode) {
            case 0:
                FileListTask listRequest = (FileListTask) fileOperationRequest;
                return;
            default:
                // This must run before the rename: afterwards the source paths no longer exist and
                // cannot be collected. A folder contributes every path beneath it, and a file
                // contributes only its absolute path.
                File src = ((FileRenameTask) fileOperationRequest).src;
                if (src.isDirectory()) {
                    FileCollector.collectFilePaths(src, (List<String>) this.paths);
                    return;
                } else {
                    ((List<String>) this.paths).add(src.getAbsolutePath());
                    return;
                }
        }
    }

    @Override
    public final void onPostExecute(boolean result, TransferTask fileOperationRequest) {

        switch (this.mode) {
            case 0:
                FileListTask listRequest = (FileListTask) fileOperationRequest;
                return;
            default:
                FileRenameTask fileOperationRequest2 = (FileRenameTask) fileOperationRequest;
                // The index is touched only on success. The old paths are removed first, then the
                // destination is reported according to whether it is now a file or a folder.
                if (result) {
                    File dest = (File) fileOperationRequest2.request;
                    FileCollector.notifyPathsRemoved(this.context, (List<String>) this.paths);
                    if (dest.isFile()) {
                        FileCollector.notifyFileChanged(this.context, dest);
                        return;
                    } else {
                        FileCollector.notifyDirectoryChanged(this.context, dest);
                        return;
                    }
                }
        }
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
