package request;

import app.file.TransferTask;

import java.io.File;
import java.util.List;

/**
 * The files to move into the directory kept in request.
 */
public final class TransferRequest extends TransferTask {
    public final List<File> files;

    public TransferRequest(File destDir, List<File> files) {
        super(destDir);
        this.files = files;
    }

    @Override
    public boolean transferFile(File src, File dest) {
        return false;
    }
}
