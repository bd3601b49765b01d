// Stand-in for the local HTTP file server (port 8090) that serves songs and artwork to a cast
// receiver; without a cast device nothing is served, so start() only records that it ran.
package httpserver;

import java.io.File;
import java.io.IOException;

public class MediaServer {
    public final String host;
    public File rootDir;
    public boolean started;

    public MediaServer(String host) {
        this.host = host;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    public void start() throws IOException {
        started = true;
    }
}
