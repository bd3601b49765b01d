/*
 * Supplies FileCopyTask with plain java.io targets: a FileOutputStream for each file and
 * File.mkdir for each folder. reportProgress does nothing.
 */
package app.file;

import android.content.Context;
import android.graphics.Point;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Implementation which uses plain java.io.File functionality.
 *
 * @see DocumentFileCopyTask
 */
public final class PlainFileCopyTask extends FileCopyTask {

    protected PlainFileCopyTask() {
        // Leaves owner null, so a copy started from this instance has no owning task.
        super(null);
    }

    public PlainFileCopyTask(FileOperationTask owner, Context context, FileOperationListener callback) {
        super(owner, context, callback);
    }


    @Override
    public final OutputStream openOutputStream2(File f) throws FileNotFoundException {
        // FileOutputStream creates the file, or truncates it if it already exists.
        return new FileOutputStream(f);
    }

    @Override
    public final boolean createDirectory(File dir) {
        // mkdir creates only the last path segment. copyFileTree creates folders top-down, so each
        // parent already exists.
        return dir.mkdir();
    }

    @Override
    public final void reportProgress(Point point) {

    }
}
