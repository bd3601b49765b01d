package app.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Duration (ms, as text) and frame size of a video, e.g. resolution() + resolutionSuffix() gives
 * "1920x1080". Missing values show as empty text.
 */
public class MediaInfo2 {
    public final String duration;
    public final String width;
    public final String height;

    public MediaInfo2(String duration, String width, String height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String resolution() {
        return width == null ? "" : width + "x";
    }

    public String resolutionSuffix() {
        return height == null ? "" : height;
    }

    /**
     * Puts the MediaStore duration and frame size of each video path into cache, keyed by the
     * path's hashCode; rows missing any of them are left out. One "?" per path, e.g. three paths
     * give "_data IN (?,?,?)", queried in chunks that stay within SQLite's bound-variable limit.
     */
    public static void cacheFromMediaStore(Context context, String[] paths, HashMap cache) {
        for (int start = 0; start < paths.length; start += 999) {
            int end = Math.min(paths.length, start + 999);
            String selection = "_data IN (" + TextUtils.join(",", Collections.nCopies(end - start, "?")) + ")";
            String[] projection = {"_data", "duration", "width", "height"};
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, Arrays.copyOfRange(paths, start, end), null);
            if (cursor == null) {
                continue;
            }
            while (cursor.moveToNext()) {
                int hashCode = cursor.getString(cursor.getColumnIndex("_data")).hashCode();
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                String height = cursor.getString(cursor.getColumnIndex("height"));
                String width = cursor.getString(cursor.getColumnIndex("width"));
                if (cache != null && duration != null && height != null && width != null) {
                    cache.put(hashCode, new MediaInfo2(duration, width, height));
                }
            }
            cursor.close();
        }
    }
}
