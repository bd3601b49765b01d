// Stand-in for the app's copy of an OpenSubtitles client: a small XML-RPC client for the server
// at the given URL (LogIn, LogOut, SearchSubtitles, DownloadSubtitles).
package com.github.assrt.impl;

import android.util.Base64;
import android.util.Xml;

import com.github.assrt.api.OpenSubtitlesClient;
import com.github.assrt.response.SubtitleFile;
import com.github.assrt.response.SubtitleInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class OpenSubtitlesClientImpl implements OpenSubtitlesClient {
    public final URL url;
    public String token;

    public OpenSubtitlesClientImpl(URL url) {
        this.url = url;
    }

    @Override
    public void login(String user, String password, String language, String userAgent) throws IOException {
        token = (String) ((Map) call("LogIn", user, password, language, userAgent)).get("token");
    }

    @Override
    public void logout() throws IOException {
        call("LogOut", token);
        token = null;
    }

    @Override
    public List<SubtitleInfo> searchSubtitles(String language, String query, String season, String episode) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("sublanguageid", language);
        q.put("query", query);
        q.put("season", season);
        q.put("episode", episode);
        return search(q);
    }

    @Override
    public List<SubtitleInfo> searchSubtitles(String language, File video) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("sublanguageid", language);
        q.put("moviehash", hash(video));
        q.put("moviebytesize", String.valueOf(video.length()));
        return search(q);
    }

    public List<SubtitleInfo> search(Map<String, Object> query) throws IOException {
        List<SubtitleInfo> result = new ArrayList<>();
        Object data = ((Map) call("SearchSubtitles", token, Collections.singletonList(query))).get("data");
        if (data instanceof List) {
            for (Object o : (List) data) {
                result.add(new SubtitleInfo((Map) o));
            }
        }
        return result;
    }

    @Override
    public List<SubtitleFile> downloadSubtitles(int subtitleFileId) throws IOException {
        List<SubtitleFile> result = new ArrayList<>();
        Object data = ((Map) call("DownloadSubtitles", token, Collections.singletonList(subtitleFileId))).get("data");
        if (data instanceof List) {
            for (Object o : (List) data) {
                byte[] zipped = Base64.decode((String) ((Map) o).get("data"), Base64.DEFAULT);
                result.add(new SubtitleFile(readAll(new GZIPInputStream(new ByteArrayInputStream(zipped)))));
            }
        }
        return result;
    }

    /** The OpenSubtitles file hash: size plus the 64-bit sums of the first and last 64 KiB. */
    public static String hash(File file) throws IOException {
        long size = file.length();
        long h = size;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] buf = new byte[65536];
            for (long start : new long[]{0, Math.max(0, size - 65536)}) {
                in.seek(start);
                int n = in.read(buf);
                for (int i = 0; i + 8 <= n; i += 8) {
                    for (int b = 7; b >= 0; b--) {
                        h += ((long) (buf[i + b] & 0xff)) << (8 * b);
                    }
                }
            }
        }
        return String.format("%016x", h);
    }

    public Object call(String method, Object... params) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>").append(method)
                .append("</methodName><params>");
        for (Object p : params) {
            sb.append("<param><value>");
            write(sb, p);
            sb.append("</value></param>");
        }
        sb.append("</params></methodCall>");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = c.getOutputStream()) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new ByteArrayInputStream(readAll(in)), "UTF-8");
            while (p.next() != XmlPullParser.END_DOCUMENT) {
                if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("value")) {
                    return value(p);
                }
            }
            return new HashMap();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }

    public static void write(StringBuilder sb, Object v) {
        if (v instanceof Integer) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof List) {
            sb.append("<array><data>");
            for (Object o : (List) v) {
                sb.append("<value>");
                write(sb, o);
                sb.append("</value>");
            }
            sb.append("</data></array>");
        } else if (v instanceof Map) {
            sb.append("<struct>");
            for (Object e : ((Map) v).entrySet()) {
                sb.append("<member><name>").append(((Map.Entry) e).getKey()).append("</name><value>");
                write(sb, ((Map.Entry) e).getValue());
                sb.append("</value></member>");
            }
            sb.append("</struct>");
        } else {
            String s = v == null ? "" : v.toString();
            sb.append("<string>").append(s.replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
        }
    }

    /** Reads the value whose start tag the parser is on; returns at its end tag. */
    public static Object value(XmlPullParser p) throws Exception {
        StringBuilder text = new StringBuilder();
        Object result = null;
        while (true) {
            int e = p.next();
            if (e == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (e == XmlPullParser.END_TAG) {
                return result != null ? result : text.toString();
            } else if (e == XmlPullParser.START_TAG) {
                String t = p.getName();
                if (t.equals("struct")) {
                    Map<String, Object> m = new HashMap<>();
                    while (p.nextTag() == XmlPullParser.START_TAG) {
                        p.nextTag();
                        String name = p.nextText();
                        p.nextTag();
                        m.put(name, value(p));
                        p.nextTag();
                    }
                    result = m;
                } else if (t.equals("array")) {
                    List<Object> l = new ArrayList<>();
                    p.nextTag();
                    while (p.nextTag() == XmlPullParser.START_TAG) {
                        l.add(value(p));
                    }
                    p.nextTag();
                    result = l;
                } else {
                    String s = p.nextText();
                    result = t.equals("int") || t.equals("i4") ? (Object) Integer.valueOf(s.trim()) : s;
                }
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
