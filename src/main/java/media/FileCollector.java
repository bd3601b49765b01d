/*
 * Static helpers only. collectFilePaths walks a tree, and the notify methods pass paths to
 * MediaDeleteTask when files went away, or to MediaScannerConnection when they appeared or
 * changed.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.actions.MediaDeleteTask;
import app.actions.MediaScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps MediaStore in step with file operations: collects paths, drops rows of removed files and
 * scans new ones.
 */
public final class FileCollector {

    private FileCollector() {
    }

    /**
     * Walks depth-first and adds only files; folders are walked but not listed, and unreadable
     * folders are skipped.
     */
    public static void collectFilePaths(File dir, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFilePaths(child, out);
            } else {
                out.add(child.getAbsolutePath());
            }
        }
    }

    public static void notifyPathsRemoved(Context context, List<String> paths) {
        for (String path : paths) {
            MediaDeleteTask.deleteFromMediaStore(context, new File(path));
        }
    }

    public static void notifyFileChanged(Context context, File file) {
        // Uses the application context so the scan does not hold the caller's activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScanListener());
    }

    public static void notifyDirectoryChanged(Context context, File dir) {
        List<String> paths = new ArrayList<>();
        collectFilePaths(dir, paths);
        // An empty or unreadable folder starts no scan.
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, new MediaScanListener());
        }
    }
}
