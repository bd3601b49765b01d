/*
 * Runs one accept loop on a daemon thread and a short-lived thread per connection; each connection
 * answers one request and is then closed. start binds the port and must run before run has a
 * socket to use. setRootDir may be called while requests are being served.
 */
package httpserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Local HTTP file server on port 8090 that serves songs and artwork to a cast receiver; GET and HEAD,
 * with byte ranges. A name is looked up in the root directories set so far, the latest first, as the
 * song's folder and the artwork's folder are set one after the other for the same cast.
 */
public class MediaServer implements Runnable {
    public static final int PORT = 8090;
    public final String host;
    /**
     * Ordered latest first. Copy-on-write lets serve threads iterate over a snapshot while
     * setRootDir changes the list.
     */
    public final java.util.List<File> roots = new java.util.concurrent.CopyOnWriteArrayList<>();
    public ServerSocket socket;

    public MediaServer(String host) {
        this.host = host;
    }

    public void setRootDir(File rootDir) {
        // Removing first keeps each root only once: setting A, then B, then A again gives [A, B].
        roots.remove(rootDir);
        roots.add(0, rootDir);
    }

    public void start() throws IOException {
        // Binds 8090 on all local addresses and throws if the port is taken.
        socket = new ServerSocket(PORT);
        Thread t = new Thread(this, "MediaServer");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void run() {
        // accept throws once the socket is closed, which ends the loop.
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    final void serve(Socket client) {
        try (Socket c = client; OutputStream out = c.getOutputStream()) {
            // ISO-8859-1 maps each header byte to exactly one char.
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
            // At end of stream readLine gives null, which becomes "null" and yields no name, so
            // the reply is a 404.
            String[] request = String.valueOf(in.readLine()).split(" ");
            String range = null;
            // Headers end at the first empty line; only the byte range is kept.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    // 13 is the length of "range: bytes=".
                    range = line.substring(13).trim();
                }
            }
            // Drops the leading slash and any query, then URL-decodes: "/My%20Song.mp3?t=1" gives
            // "My Song.mp3".
            String name = request.length < 2 ? "" : URLDecoder.decode(request[1].substring(1).split("\\?")[0], "utf-8");
            File file = null;
            for (File root : roots) {
                File f = new File(root, name);
                // The first root holding the name wins. Its canonical path must lie below that
                // root, so names that climb out through ".." or links are not served.
                if (file == null && f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    file = f;
                }
            }
            if (file == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            long length = file.length(), from = 0, to = length - 1;
            // Accepts three forms: "100-199" gives 100..199, "100-" gives 100 to the end, and
            // "-300" gives the last 300 bytes, 700..999 of a 1000-byte file.
            if (range != null && range.matches("\\d*-\\d*") && !range.equals("-")) {
                String[] r = range.split("-", -1);
                // A number too long for a long throws, and the connection closes without a reply.
                from = r[0].isEmpty() ? Math.max(0, length - Long.parseLong(r[1])) : Long.parseLong(r[0]);
                to = r[0].isEmpty() || r[1].isEmpty() ? to : Math.min(to, Long.parseLong(r[1]));
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // Sends 206 with a Content-Range whenever a Range header came; Content-Length never
            // goes below 0.
            out.write(((range == null ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + length)
                    + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\nAccept-Ranges: bytes\r\nContent-Length: "
                    + Math.max(0, to - from + 1) + "\r\nConnection: close\r\n\r\n").getBytes());
            // HEAD gets the same headers and no body.
            if ("HEAD".equals(request[0])) {
                return;
            }
            try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
                f.seek(from);
                byte[] buf = new byte[16384];
                // Copies in 16 KiB chunks and stops early if the file turns out shorter than its
                // length.
                for (long left = to - from + 1; left > 0; ) {
                    int n = f.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
