package request;

import app.file.TransferTask;

import java.io.File;
import java.util.List;

/**
 * The files to copy into the directory kept in request.
 */
public final class CopyRequest extends TransferTask {
    public final List<File> files;

    public CopyRequest(File destDir, List<File> files) {
        super(destDir);
        this.files = files;
    }

    @Override
    public boolean transferFile(File src, File dest) {
        return false;
    }
}
