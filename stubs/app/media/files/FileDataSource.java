// Stand-in for the native player library's file data source; it only names the file.
package app.media.files;

import java.io.File;

public class FileDataSource {
    public final File file;

    public FileDataSource(File file) {
        this.file = file;
    }
}
