/*
 * Stand-in for the system's MediaStore provider (authority "media"), which the Robolectric host
 * lacks. Like the media scanner it fills its tables from the media files on the device storage
 * (Environment.getExternalStorageDirectory()) before every query, reading audio tags and lengths
 * with jaudiotagger, and answers the MediaStore URIs the app queries with plain SQLite over those
 * rows. Registered by the launcher and the tests.
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Keeps every row in one in-memory SQLite database created in onCreate, so onCreate must run
 * before any other call and nothing outlives the process. query first rescans storage. Then table
 * maps the URI path to a view or to a members sub-query, byId adds an _id filter for item URIs,
 * and withOwner puts the genre or playlist id from the fourth path segment ahead of the caller's
 * arguments. insert, update and delete write to the files, playlists or playlist_members table
 * that lies behind those views.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String VIDEO = "mp4 m4v mkv avi 3gp webm mov flv ts wmv mpg mpeg";
    private static final String AUDIO = "mp3 m4a aac wav ogg oga flac opus amr wma mid";
    private static final String IMAGE = "jpg jpeg png gif webp bmp";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, title_key TEXT, mime_type TEXT, media_type INTEGER,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, resolution TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, parent INTEGER, album TEXT, album_id INTEGER, artist TEXT,"
                + " artist_id INTEGER, album_artist TEXT, composer TEXT, year INTEGER, track INTEGER,"
                + " is_music INTEGER, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, genre TEXT)");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=3");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type=2");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type=1");
        // album_key and artist_key hold the plain album and artist names here, where the system
        // provider stores derived sort keys.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album AS album_key,"
                + " artist, artist_id, COUNT(*) AS numsongs, COUNT(*) AS number_of_songs, MIN(year) AS minyear,"
                + " MAX(year) AS maxyear, NULL AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT MIN(_id) AS _id, genre AS name FROM audio"
                + " WHERE genre IS NOT NULL GROUP BY genre");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        return true;
    }

    /** Table (or sub-query) for a MediaStore URI; genre and playlist members are filtered by id. */
    private String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        String path = String.join("/", s.subList(1, s.size()));
        if (path.startsWith("video")) return "video";
        if (path.startsWith("images")) return "images";
        if (path.startsWith("audio/albums")) return "albums";
        if (path.startsWith("audio/artists")) return "artists";
        if (path.startsWith("audio/genres") && path.endsWith("members")) {
            return "(SELECT a.*, a._id AS audio_id, g._id AS genre_id FROM audio a JOIN genres g"
                    + " ON a.genre = g.name WHERE g._id = CAST(? AS INTEGER))";
        }
        if (path.startsWith("audio/genres")) return "genres";
        if (path.startsWith("audio/playlists") && path.endsWith("members")) {
            return "(SELECT m._id AS _id, m.audio_id, m.playlist_id, m.play_order, a._data, a.title,"
                    + " a.artist, a.album, a.album_id, a.duration FROM playlist_members m JOIN audio a"
                    + " ON a._id = m.audio_id WHERE m.playlist_id = ?)";
        }
        if (path.startsWith("audio/playlists")) return "playlists";
        if (path.startsWith("audio")) return "audio";
        return "files";
    }

    private String byId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+") || uri.getPathSegments().contains("members")) {
            return selection;
        }
        String id = "_id = " + last;
        return selection == null || selection.isEmpty() ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        scan();
        String t = table(uri);
        String cols = projection == null ? "*" : String.join(", ", projection);
        String where = byId(uri, selection);
        String sql = "SELECT " + cols + " FROM " + t
                + (where == null || where.isEmpty() ? "" : " WHERE " + where)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, t.startsWith("(") ? withOwner(uri, args) : args);
    }

    /** The genre or playlist id of a members URI, as the first argument. */
    private static String[] withOwner(Uri uri, String[] args) {
        String[] all = new String[(args == null ? 0 : args.length) + 1];
        all[0] = uri.getPathSegments().get(3);
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String t = table(uri);
        if (t.startsWith("(")) {
            values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            t = "playlist_members";
        } else if (!t.equals("playlists")) {
            // a new media item: a file in the type's standard folder, which openFile then writes
            String path = uri.getPath();
            int type = path.contains("/audio/media") ? 2 : path.contains("/video/media") ? 3 : path.contains("/images/media") ? 1 : 0;
            if (type > 0 && !values.containsKey("_data") && values.containsKey("title")) {
                values.put("media_type", type);
                values.put("_data", new File(Environment.getExternalStorageDirectory(), (Boolean.TRUE.equals(
                        values.getAsBoolean("is_ringtone")) ? "Ringtones/" : "Music/") + values.getAsString("title")).getPath());
            }
            t = "files";
        }
        return ContentUris.withAppendedId(uri, db.insert(t, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String t = table(uri);
        return db.update(t.equals("playlists") ? t : "files", values, byId(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String t = table(uri);
        if (t.startsWith("(")) {
            return db.delete("playlist_members", "playlist_id = ?" + (selection == null ? ""
                    : " AND (" + selection.replace("_id", "audio_id") + ")"), withOwner(uri, args));
        }
        // Removes only the row and leaves the file, whereas the system provider deletes the file
        // as well; while the file stays, the next query's scan inserts it again under a new _id.
        return db.delete(t.equals("playlists") ? t : "files", byId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for any URI without a numeric last segment, such as a collection URI, where
        // the system provider returns a directory MIME type.
        return column(uri, "mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, "_data");
        if (path == null) throw new FileNotFoundException(uri.toString());
        new File(path).getParentFile().mkdirs();
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** A column of the row a MediaStore item URI names, or null. */
    private String column(Uri uri, String name) {
        String id = uri.getLastPathSegment();
        if (id == null || !id.matches("\\d+")) return null;
        try (Cursor c = db.rawQuery("SELECT " + name + " FROM files WHERE _id = ?", new String[]{id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The media scanner's part: rows for new files, read again for changed ones, none for files that are gone. */
    private synchronized void scan() {
        Set<String> seen = new HashSet<>();
        walk(Environment.getExternalStorageDirectory(), seen);
        try (Cursor c = db.rawQuery("SELECT _data FROM files", null)) {
            while (c.moveToNext()) {
                if (!seen.contains(c.getString(0))) {
                    db.delete("files", "_data = ?", new String[]{c.getString(0)});
                }
            }
        }
    }

    private void walk(File dir, Set<String> seen) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                walk(f, seen);
                continue;
            }
            String name = f.getName();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            int type = ext.isEmpty() ? 0 : VIDEO.contains(ext) ? 3 : AUDIO.contains(ext) ? 2 : IMAGE.contains(ext) ? 1 : 0;
            if (type == 0) continue;
            seen.add(f.getPath());
            if (DatabaseUtils.queryNumEntries(db, "files", "_data = ? AND date_modified = ?",
                    new String[]{f.getPath(), String.valueOf(f.lastModified() / 1000)}) > 0) continue;
            // a changed file (edited tags) is read again under its id, a new one gets a row
            ContentValues v = row(f, name, ext, type);
            if (db.update("files", v, "_data = ?", new String[]{f.getPath()}) == 0) db.insert("files", null, v);
        }
    }

    private static ContentValues row(File f, String name, String ext, int type) {
        ContentValues v = new ContentValues();
        String title = name.substring(0, name.length() - ext.length() - 1);
        String folder = f.getParentFile().getName();
        v.put("_data", f.getPath());
        v.put("_display_name", name);
        v.put("title", title);
        v.put("title_key", title.toLowerCase(Locale.ROOT));
        // The MIME type is built from the extension, so mkv gives video/mkv and m4a gives
        // audio/m4a, where the system provider reports registered types such as video/x-matroska.
        v.put("mime_type", (type == 3 ? "video/" : type == 2 ? "audio/" : "image/") + (ext.equals("mp3") ? "mpeg" : ext));
        v.put("media_type", type);
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", String.valueOf(f.getParent().toLowerCase(Locale.ROOT).hashCode()));
        v.put("bucket_display_name", folder);
        long[] mp4 = readMp4(f);
        AudioFile audio = type == 2 ? readAudio(f) : null;
        v.put("duration", duration(audio, mp4));
        if (type == 3) {
            v.put("width", mp4[1]);
            v.put("height", mp4[2]);
            v.put("resolution", mp4[1] + "x" + mp4[2]);
        } else if (type == 2) {
            Tag tag = audio == null ? null : audio.getTag();
            String album = tag(tag, FieldKey.ALBUM, folder), artist = tag(tag, FieldKey.ARTIST, "<unknown>");
            v.put("title", tag(tag, FieldKey.TITLE, title));
            v.put("title_key", v.getAsString("title").toLowerCase(Locale.ROOT));
            v.put("is_music", 1);
            v.put("album", album);
            v.put("album_id", Math.abs((long) album.hashCode()));
            v.put("artist", artist);
            v.put("artist_id", Math.abs((long) artist.hashCode()));
            v.put("genre", tag(tag, FieldKey.GENRE, null));
            for (FieldKey key : new FieldKey[]{FieldKey.YEAR, FieldKey.TRACK}) {
                // Keeps only the leading digits, so a track tag of "3/12" stores 3; the system
                // provider's track column can also carry the disc number in the thousands.
                String number = tag(tag, key, "").replaceAll("^(\\d*).*", "$1");
                v.put(key.name().toLowerCase(Locale.ROOT), number.isEmpty() ? null : Long.valueOf(number));
            }
        }
        return v;
    }

    /** A tag's text, or the fallback where the file has none. */
    private static String tag(Tag tag, FieldKey key, String fallback) {
        String text = tag == null ? "" : tag.getFirst(key).trim();
        return text.isEmpty() ? fallback : text;
    }

    /** An audio file's header and tags as jaudiotagger reads them, or null. */
    public static AudioFile readAudio(File f) {
        try {
            return AudioFileIO.read(f);
        } catch (Exception e) {
            return null;
        }
    }

    /** Length (ms) from the audio header where there is one, else from the MP4 boxes. */
    public static long duration(AudioFile audio, long[] mp4) {
        long ms = audio == null ? 0 : Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
        return ms > 0 ? ms : mp4[0];
    }

    /** Duration (ms), width and height from an MP4/3GP file's mvhd and tkhd boxes; zeros otherwise. */
    public static long[] readMp4(File f) {
        long[] out = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            readBoxes(in, 0, in.length(), out);
        } catch (Exception ignored) {
            // not an MP4 file: no metadata
        }
        return out;
    }

    private static void readBoxes(RandomAccessFile in, long from, long to, long[] out) throws Exception {
        long pos = from;
        while (pos + 8 <= to) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            if (size < 8) return;
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(in, pos + 8, pos + size, out);
            } else if (type.equals("mvhd")) {
                int version = in.readByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                out[0] = scale == 0 ? 0 : duration * 1000 / scale;
            } else if (type.equals("tkhd")) {
                in.seek(pos + size - 8);
                long w = (in.readInt() & 0xffffffffL) >> 16;
                long h = (in.readInt() & 0xffffffffL) >> 16;
                if (w > 0 && h > 0) {
                    out[1] = w;
                    out[2] = h;
                }
            }
            pos += size;
        }
    }
}
