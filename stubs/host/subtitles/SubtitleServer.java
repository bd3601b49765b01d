// Stand-in for the OpenSubtitles XML-RPC service, which cannot be reached from here: a small
// XML-RPC server on this machine (LogIn, LogOut, SearchSubtitles, DownloadSubtitles) that finds and
// serves the subtitle files of one folder. The app's "subtitle_server" setting is pointed at url().
package host.subtitles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public final class SubtitleServer implements Runnable {
    /** The app's subtitle extensions (SubtitleChooserDialog) but .txt, which in a folder is rather a readme. */
    private static final String SUBTITLES = " .srt .ssa .ass .scc .stl .ttml .smi ";
    public final File folder;
    public final ServerSocket socket;

    public SubtitleServer(File folder) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "subtitle-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/xml-rpc";
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                InputStream in = s.getInputStream();
                int length = 0;
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] reply = answer(new String(in.readNBytes(length), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + reply.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(reply);
                out.flush();
            } catch (IOException e) {
                // closed, or a broken call: the next one is served
            }
        }
    }

    /** The subtitle files of the folder, in name order; a file's id is its index. */
    public File[] files() {
        File[] files = folder.listFiles(f -> f.isFile() && SUBTITLES.contains(" " + f.getName().replaceAll(".*\\.", ".").toLowerCase(Locale.ROOT) + " "));
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    /** Search by text matches file names containing it; search by file hash, names starting with it. */
    public String answer(String call) throws IOException {
        String method = find(call, "<methodName>(\\w+)</methodName>");
        StringBuilder r = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>")
                .append(member("status", "200 OK"));
        // Any LogIn call gets the fixed token "local", whatever user name and password it sends,
        // while OpenSubtitles checks them; later calls never check the token here.
        if ("LogIn".equals(method)) {
            r.append(member("token", "local"));
        } else if ("SearchSubtitles".equals(method)) {
            String query = find(call, "<name>query</name><value><string>([^<]*)<");
            String hash = find(call, "<name>moviehash</name><value><string>([^<]*)<");
            StringBuilder data = new StringBuilder();
            File[] files = files();
            // IDSubtitleFile is the file's index in the sorted folder listing, so it shifts when
            // files are added or removed, unlike the service's fixed ids.
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                // OpenSubtitles matches query against movie titles and moviehash against a hash of
                // the video's size and content; here query is a case-insensitive substring of the
                // file name, moviehash only a case-sensitive prefix of it, and query wins when
                // both are sent.
                boolean match = query != null ? name.toLowerCase(Locale.US).contains(query.trim().toLowerCase(Locale.US))
                        : hash != null && name.startsWith(hash);
                if (match) {
                    data.append("<value><struct>").append(member("IDSubtitleFile", String.valueOf(i)))
                            .append(member("SubFileName", name)).append(member("SubFormat", name.substring(name.lastIndexOf('.') + 1)))
                            .append(member("LanguageName", language(name))).append("</struct></value>");
                }
            }
            r.append("<member><name>data</name><value><array><data>").append(data).append("</data></array></value></member>");
        } else if ("DownloadSubtitles".equals(method)) {
            String id = find(call, "<int>(\\d+)</int>");
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(Files.readAllBytes(files()[Integer.parseInt(id)].toPath()));
            }
            r.append("<member><name>data</name><value><array><data><value><struct>").append(member("idsubtitlefile", id))
                    .append(member("data", Base64.getEncoder().encodeToString(zipped.toByteArray())))
                    .append("</struct></value></data></array></value></member>");
        }
        return r.append("</struct></value></param></params></methodResponse>").toString();
    }

    /** The language a file's name gives before its extension (holiday.French.srt, holiday.fr.srt), else English. */
    public static String language(String name) {
        String[] parts = name.split("\\.");
        String part = parts.length > 2 ? parts[parts.length - 2] : "";
        for (String code : Locale.getISOLanguages()) {
            String language = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
            if (part.equalsIgnoreCase(language) || part.equalsIgnoreCase(code)) return language;
        }
        return "English";
    }

    public static String member(String name, String value) {
        return "<member><name>" + name + "</name><value><string>" + value.replace("&", "&amp;").replace("<", "&lt;")
                + "</string></value></member>";
    }

    public static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
