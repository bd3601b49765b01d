package request;

import app.file.TransferTask;

import java.io.File;
import java.util.List;

/**
 * The files to delete; request holds the first one, whose storage decides on SAF access.
 */
public final class FileListTask extends TransferTask {
    public final List<File> files;

    public FileListTask(File first, List<File> files) {
        super(first);
        this.files = files;
    }

    @Override
    public boolean transferFile(File src, File dest) {
        return false;
    }
}
