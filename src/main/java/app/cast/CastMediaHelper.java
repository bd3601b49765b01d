package app.cast;

import app.actions.FileUtils2;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import app.media.actions.MediaUtils;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.ByteOrder;

import httpserver.MediaServer;

/**
 * Helper for casting: builds the Cast media info and serves local files over HTTP.
 */
public final class CastMediaHelper {
    /**
     * Process-wide server shared by all callers. startServer creates it once (again after a failed
     * start), and later calls only move its root directory.
     */
    public static MediaServer server;
    public static String hostAddress;

    /**
     * Builds a video {@link MediaInfo} for the given content url, titled after the local file if it exists.
     * @param mediaDesc content url, returns null if null
     * @param uri local file path
     * @return the media info
     */
    public static MediaInfo buildMediaInfo(String mediaDesc, String uri) {
        // A null content url yields null. uri must not be null, since new File(null) throws
        // NullPointerException.
        if (mediaDesc == null) {
            return null;
        }

        // The title comes first from an existing local file, then from FileNameHelper's name for
        // an http url, else it is empty. The subtitle is the absolute path, and only for a local
        // file.
        final String title;
        String subtitle = "";
        final File f = new File(uri);
        if (f.exists()) {
            title = f.getName();
            subtitle = f.getAbsolutePath();
        } else if (mediaDesc.startsWith(MediaUtils.httpScheme)) {
            title = FileUtils2.getFileName(mediaDesc);
        } else {
            title = "";
        }
        final MediaMetadata mediaMetadata = new MediaMetadata(1);
        // title and subtitle go straight into the metadata bundle
        MediaMetadata.n(1, "com.google.android.gms.cast.metadata.TITLE");
        final BaseBundle bundle = mediaMetadata.n;
        bundle.putString("com.google.android.gms.cast.metadata.TITLE", title);
        MediaMetadata.n(1, "com.google.android.gms.cast.metadata.SUBTITLE");
        bundle.putString("com.google.android.gms.cast.metadata.SUBTITLE", subtitle);
        mediaMetadata.m.add(new WebImage(Uri.parse(""), 0, 0));
        final MediaInfo.Builder builder = new MediaInfo.Builder(mediaDesc);
        builder.c = "video/*";
        builder.b = 1;
        builder.d = mediaMetadata;
        return builder.a();
    }

    /**
     * Returns false only when no server exists or file is null. A missing file leaves the root
     * unchanged but still returns true.
     */
    public static boolean cleanParentDirectory(File file) {
        if (server == null || file == null) {
            return false;
        }
        if (file.exists()) {
            final String fileName = file.getAbsolutePath();
            final int sep = fileName.lastIndexOf('/');
            final String parent = sep > 1 ? fileName.substring(0, sep) : ".";
            server.setRootDir(new File(parent));
        }
        return true;
    }

    public static String getLocalIpAddress(Context context) {
        try {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int ip = wm.getConnectionInfo().getIpAddress();

            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ip = Integer.reverseBytes(ip);
            }
            final byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
            return InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (Exception ex) {
            ex.toString();
            return "";
        }
    }

    /**
     * Each call repoints the shared server at this file's directory. The url carries only the file
     * name, so it resolves against that directory.
     */
    public static String getStreamUrl(Context context, String file) {
        if (server == null) {
            startServer(context);
        }
        try {
            final int sep = file.lastIndexOf('/');
            // A separator at index 0 or 1 gives an empty name and root ".". For example,
            // "/sdcard/a b.mp4" gives root "/sdcard" and path "a+b.mp4", since URLEncoder turns
            // spaces into '+'.
            final String fileName = sep > 1 ? file.substring(sep + 1) : "";
            final String parent = sep > 1 ? file.substring(0, sep) : ".";
            // server is null while it fails to start; the next call tries again.
            if (server != null) {
                server.setRootDir(new File(parent));
            }
            return "http://" + hostAddress + ":8090/" + URLEncoder.encode(fileName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void startServer(Context context) {
        if (server == null) {
            // The host address is looked up only while unset, and is then kept even if it came
            // back empty.
            if (hostAddress == null) {
                hostAddress = getLocalIpAddress(context);
            }
            server = new MediaServer(hostAddress);
            try {
                // Start failures clear server, so a later call creates and starts a new one.
                server.start();
            } catch (final Exception e) {
                e.getMessage();
                server = null;
            }
        }
    }
}
