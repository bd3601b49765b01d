package request;

import app.file.TransferTask;

import java.io.File;

/**
 * The directory to create, kept in request.
 */
public final class FileDeleteTask extends TransferTask {

    public FileDeleteTask(File dir) {
        super(dir);
    }

    @Override
    public boolean transferFile(File src, File dest) {
        return false;
    }
}
