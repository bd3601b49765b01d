/*
 * Static helpers for media screens: image-loader option presets, local-path and subtitle lookup,
 * time and size formatting, grid sizing, recursive click wiring and audio tag writing with
 * jaudiotagger. Most helpers catch their own exceptions, log them and return a fallback such as
 * false, "" or null, so callers get a value instead of an error. The static fields are set up when
 * the class loads. Building the image options creates Handlers on the main looper, and storageRoot
 * reads external storage once, for isLocalPath to compare against.
 */
package app.media.actions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.video.player.MyApplication;
import android.video.player.extras.TrackInfo;
import android.video.player.video.activity.ActivityConvert;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.task.ClickListener;
import app.actions.FileUtils2;
import app.async.SimpleAsyncTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.AndroidArtwork;

import uplayer.video.player.R;

public abstract class MediaUtils {

    /**
     * A fixed location inside a dot-prefixed .temp folder under the audio output directory. It is
     * resolved once, when the class loads.
     */
    public static final File trimmedFile = new File(ActivityConvert.AUDIO_OUTPUT_DIR + "/.temp/Trimmed.mp3");

    public static final String bannerPriorityKey = "banner_priority";

    public static final DisplayImageOptions imageOptions;

    public static final DisplayImageOptions imageOptionsFade;

    public static final DisplayImageOptions roundedImageOptions;

    static {
        // The result of this parse is not used
        Color.parseColor("#50CCCCCC");

        // All three option sets decode as RGB_565, scale with IN_SAMPLE_INT and post to the main
        // looper. They differ in the loading delay, memory caching and the rounded set's displayer.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).delayBeforeLoading(0)
                .cacheInMemory(false).cacheOnDisk(false).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler(Looper.getMainLooper())).build();

        imageOptionsFade = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler(Looper.getMainLooper())).build();

        roundedImageOptions = new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer())
                .resetViewBeforeLoading(true).delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(false)
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler(Looper.getMainLooper())).build();
    }

    /**
     * Read once at class load, so later changes to the storage location are not seen by
     * isLocalPath.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    public static final int whiteColor = Color.parseColor("#FFFFFF");

    public static final String hiddenFolderName = "vidhid";

    public static final int accentColor = Color.parseColor("#42A5F5"); // 42A5F5

    public static final String httpScheme = "http";

    /**
     * Returns true only for an absolute path that starts with storageRoot. Null, relative paths
     * and paths elsewhere on the device give false.
     */
    public static boolean isLocalPath(String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        if (!path.startsWith("/")) {
            return false;
        }
        if (path.startsWith(storageRoot)) {
            return true;
        }

        return false;
    }


    /**
     * Returns the Base64-decoded text, or "" if decoding throws, for example on malformed input.
     */
    public static String getTextOrEmpty(String text) {
        try {
            return app.util.MediaUtils.decodeBase64(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    public static int dpToPx(int dp) {
        if (dp == 0) {
            return 0;
        }
        // Converts with the system display density and truncates. At density 2.625, for example, 3
        // dp gives 7.875, which becomes 7 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Encodes UTF-8 bytes as Base64 and then URL-encodes the result, so characters such as '+',
     * '/', '=' and the line breaks that Base64.DEFAULT adds become percent escapes.
     */
    public static String encodeBase64Url(String text) {
        try {
            byte[] data;
            data = text.getBytes(StandardCharsets.UTF_8);
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            base64 = URLEncoder.encode(base64, "UTF-8");
            return base64;
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
                return "";
            }
        }
        // Reached only when encoding threw. The input text is then returned unchanged.
        return text;
    }


    /**
     *
     * @param path the path of the video file to search subtitle
     * @return the path of the subtitle file if exists
     */
    public static String findSubtitleFile(Context context, String path) {
        // The order sets the priority: a "_dwn.srt" file wins over a plain ".srt" one, and the
        // first extension found stops the search.
        String fileExts[] = {"_dwn.srt", ".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt", ".smi"};
        try {

            for (String ext : fileExts) {
                // First pass: looks in the app's subtitle directory for the video's file name plus
                // each extension.
                File f = new File(FileUtils2.getSubtitleDirectory(context) + "/" + FileUtils2.getFileName(path) + ext);
                if (f.exists()) {
                    f.getAbsolutePath();
                    return f.getAbsolutePath();
                }
            }

            String fileNameOnly = "";

            try {
                // Second pass: the video path with its last extension removed, so that "/m/a.mp4"
                // is tried as "/m/a.srt", "/m/a.ssa" and so on beside the video.
                if (path != null && path.contains("/") && path.contains(".")) {
                    fileNameOnly = path.substring(0, path.lastIndexOf("."));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            for (String ext : fileExts) {
                File file = new File(fileNameOnly + ext);
                if (file.exists()) {
                    file.getAbsolutePath();
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }

    /**
     * Formats a millisecond count as a clock duration. Using UTC stops the local time zone from
     * adding an offset to the hours.
     */
    public static String formatTimestamp(long timestamp) {
        try {
            Date d = new Date(timestamp);
            DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            df.setTimeZone(tz);
            String output = df.format(d);
            // Drops a zero hour. For example, 65500 ms gives "00:01:05.500", which becomes
            // "01:05.500".
            if (output.length() > 7 && output.startsWith("00:")) {
                output = output.substring(3, output.length());
            }
            return output;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Treats the input as kilobytes. For example, 2048 gives "2.00 MB", 1572864 gives "1.50 GB"
     * and 512 gives "512 KB".
     */
    public static String formatFileSize(double size){
        String hrSize = "";

        if ( size >= 1048576 ){
            hrSize = String.format(Locale.US, "%2.02f GB", size / 1024 / 1024);
        } else if ( size >= 1024 ){
            hrSize = String.format(Locale.US, "%2.02f MB", size / 1024);
        } else {
            hrSize = String.format(Locale.US, "%.0f KB", size);
        }

        return hrSize;
    }

    /**
     * Landscape gives 6 columns on a tablet and 4 otherwise. Portrait gives 3 on a tablet, 2 on a
     * phone when smallItems is set, and 3 otherwise.
     */
    public static int getGridColumns(FragmentActivity activity, boolean smallItems) {
        int columns = 3;
        if (activity.getResources().getBoolean(R.bool.islandscape)) {
            if (activity.getResources().getBoolean(R.bool.isTablet)) {
                return 6;
            } else {
                return 4;
            }
        } else if (activity.getResources().getBoolean(R.bool.isTablet)) {
            return 3;
        } else if (smallItems) {
            return 2;
        }
        return columns;
    }

    public static String getDefaultPrefValue(Context context) {
        // Falls back to the localized R.string.fav text when no "key_def_prefs" value is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("key_def_prefs", context.getResources().getString(R.string.fav));
    }

    /**
     * Matches the file name by suffix against the list, ignoring case. A null name throws inside
     * the try and gives false.
     */
    public static boolean isAudioFile(String name) {
        try {
            String fileName = name.toLowerCase(Locale.getDefault());

            String fileExts[] = {".ac3", ".aiff", ".opus", ".ts", ".wma", ".mp3", ".ogg", ".wav", ".aac", ".amr", ".m4a", ".flac"};

            for (String fileExt : fileExts) {
                if (fileName.endsWith(fileExt)) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only a finished task (status 3) counts; null tasks never do.
     */
    public static boolean isPriorityItem(SimpleAsyncTask task) {
        return task != null && task.status == 3;
    }

    public static void logEvent(String message) {
        try {
            // Catches Throwable, so a failed post never reaches the caller. Subscribers receive
            // the plain String as the event.
            EventBus.getDefault().post(message);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static double roundTo3(double d) {
        // Scales by 1000, rounds half up and scales back. For example, 1.23456 becomes 1234.56,
        // then 1235, then 1.235.
        long factor = (long) Math.pow(10, 3);

        d *= factor;
        d = Math.round(d);

        return d / factor;
    }

    public static void tintActionModeBar(FragmentActivity activity) {
        try {
            // Looks up the appcompat action-mode bar in the window's view tree. When no action
            // mode has created it, the lookup returns null and nothing is tinted.
            View actionBarView = activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_mode_bar);
            if (actionBarView != null) {
                actionBarView.setBackgroundColor(MyApplication.primaryColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the listener on every direct child of the given ViewGroup, but not on the group itself.
     * It goes deeper only into LinearLayout and RelativeLayout children, so other containers get
     * the listener while their own children do not.
     */
    public static void setClickListenerRecursive(ClickListener clickListener, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View groupChildView = viewGroup.getChildAt(i);
               if (groupChildView instanceof LinearLayout || groupChildView instanceof RelativeLayout) {
                    setClickListenerRecursive(clickListener, groupChildView);
                }

                // Makes TextViews non-focusable so they don't take focus inside the clickable
                // rows.
                if (groupChildView instanceof TextView) {
                    TextView childText = (TextView)groupChildView;
                    childText.setFocusable(false);
                }

                groupChildView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Returns false for a null track, a null or empty uri, or any exception reaching the outer
     * catch. Errors from setTag are only logged, and the method still returns true; a
     * CannotWriteException from the save step is logged and gives false.
     */
    public static boolean writeTags(TrackInfo trackToEdit) {
        if (trackToEdit != null && trackToEdit.uri != null && !"".equals(trackToEdit.uri)) {

            File file = new File(trackToEdit.uri);
            AudioFile afTag = null;
            Tag tag = null;

            try {

                try {
                    // A failed read is only logged, which leaves afTag null and tag unset.
                    afTag = AudioFileIO.read(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (afTag != null) {
                    // Files with no tag get a default one for their format, so the setField calls
                    // below have a tag to write into.
                    if (afTag.getTag() == null) {
                        afTag.setTag(afTag.createDefaultTag());
                    }
                    tag = afTag.getTag();
                }

                if (trackToEdit.file != null) {
                    tag.setField(AndroidArtwork.createArtworkFromFile(trackToEdit.file));
                }

                if (trackToEdit.album != null) {
                    tag.setField(FieldKey.TITLE, trackToEdit.album);
                }

                if (trackToEdit.title != null) {
                    tag.setField(FieldKey.ARTIST, trackToEdit.title);
                }

                if (trackToEdit.artist != null) {
                    tag.setField(FieldKey.ALBUM, trackToEdit.artist);
                }

                if (trackToEdit.artwork != null) {
                    tag.setField(FieldKey.COMPOSER, trackToEdit.artwork);
                }

                // Writes the year only when the value has exactly four digits, 1000 to 9999. Any
                // other value leaves the existing YEAR field untouched.
                if (trackToEdit.trackId > 999 && trackToEdit.trackId < 10000) {
                    tag.setField(FieldKey.YEAR, String.valueOf(trackToEdit.trackId));
                }

                // Zero and negative values are skipped, so the TRACK field is written only for
                // positive numbers.
                if (trackToEdit.duration > 0) {
                    tag.setField(FieldKey.TRACK, String.valueOf(trackToEdit.duration));
                }

                try {
                    afTag.setTag(tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AudioFileIO.write(afTag);
                } catch (CannotWriteException e) {
                    e.printStackTrace();
                    return false;
                }

                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

}
