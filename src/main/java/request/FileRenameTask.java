package request;

import app.file.TransferTask;

import java.io.File;

/**
 * Renames src; request holds the new file in the same directory.
 */
public final class FileRenameTask extends TransferTask {
    public final File src;

    public FileRenameTask(File src, String newName) {
        super(new File(src.getParent(), newName));
        this.src = src;
    }

    @Override
    public boolean transferFile(File src, File dest) {
        return false;
    }
}
