/*
 * Provides the output streams and directories that FileCopyTask writes into. It tries a plain
 * File.createNewFile first. If that fails, it creates the file as a DocumentFile and opens that
 * document's stream through the ContentResolver. Directories are always created through
 * DocumentFile. reportProgress does nothing.
 */
package app.file;

import android.content.Context;
import android.graphics.Point;

import androidx.documentfile.provider.DocumentFile;

import app.util.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation which falls back to DocumentFile (Storage Access Framework) where plain file creation fails.
 *
 * @see PlainFileCopyTask
 */
public final class DocumentFileCopyTask extends FileCopyTask {

    public final Context context;

    public DocumentFileCopyTask(FileOperationTask fileOperationTask, Context context, FileOperationListener backKeyListener) {
        super(fileOperationTask, context, backKeyListener);
        this.context = context;
    }

    @Override
    public final OutputStream openOutputStream2(File f) throws FileNotFoundException {
        boolean fileCreationSuccess = false;
        try {
            // createNewFile returns false when the file already exists. An IOException is printed
            // and also leaves the flag false, which sends control to the DocumentFile route.
            fileCreationSuccess = f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // First attempt is to try and create the file normally.
        if (fileCreationSuccess) {
            return new FileOutputStream(f);
        } else {
            if (f.exists()) {
                // This is an unchecked exception, so copyFileTree's IOException handler does not
                // catch it, and it propagates out of the copy.
                throw new IllegalArgumentException("File must not exist. Use findFile() instead.");
            }
            final Context context = this.context;
            // The alternative use DocumentFile to create the file and access its internal output stream.
            final DocumentFile documentFile = MediaUtils.findOrCreateDocumentFile(context, f, "*/*", true);

            if (documentFile == null) {
                // FileNotFoundException is an IOException, so copyFileTree catches it and leaves
                // this file out of its copied count.
                throw new FileNotFoundException();
            }

            final OutputStream out = context.getContentResolver().openOutputStream(documentFile.getUri());
            if (out == null) {
                throw new NullPointerException("Could not open DocumentFile OutputStream");
            }
            return out;
        }
    }

    @Override
    public final boolean createDirectory(File dir) {
        // copyFileTree calls this only when the target is absent, so this check throws only if the
        // folder appears in between.
        if (dir.exists()) {
            throw new IllegalArgumentException("Directory must not exist. Use findFile() instead.");
        }
        return MediaUtils.findOrCreateDocumentFile(context, dir, null, true) != null;
    }

    @Override
    public final void reportProgress(Point point) {

    }
}
