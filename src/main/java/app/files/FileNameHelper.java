package app.files;

import java.io.File;

/**
 * File-name helper of the copy/move conflict dialog.
 */
public final class FileNameHelper {
    public final int mode;

    public FileNameHelper(int mode) {
        this.mode = mode;
    }

    /**
     * The name after the last separator, e.g. "/a/b.mp4" gives "b.mp4".
     */
    public static String baseName(String path) {
        return new File(path).getName();
    }
}
