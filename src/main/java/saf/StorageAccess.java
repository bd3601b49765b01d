package saf;

import fileops.PendingFileAction;

import java.io.File;

/**
 * Write access to files on storage the app may only reach through a granted document tree.
 */
public interface StorageAccess {

    void requestSafAccess(File file, PendingFileAction pendingAction);

    boolean isEnabled();

    boolean hasWriteAccess(File file);
}
