/*
 * Static helpers over the Android MediaStore audio tables. Many methods build a SQL selection
 * string, add the user's minimum-duration and excluded-folder filters through getMinDurationMs and
 * appendExclusionFilter, run it through queryMedia or the content resolver, and turn the cursor
 * into ids, paths, bitmaps or dialogs. Other methods act on those results by starting activities
 * for sharing, ringtones, tag editing, cutting and searching. Playback goes through the static
 * playbackService controller, which bindPlaybackService and unbindPlaybackService manage together
 * with the serviceConnections map. The switches use 99 for songs, 100 for artists, 101 for albums
 * and 102 for genres.
 */
package app.media.actions;

import android.app.Activity;
import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.text.TextUtils;
import android.video.player.MyApplication;
import android.video.player.activity.Activity_permission;
import android.video.player.activity.poottukafiles;
import android.video.player.audio.activ.Activity_EditTag;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.cutter.AudioEditor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import app.actions.DismissListener;
import app.actions.FileUtils2;
import app.equalizer.ui.TrackQueryHandler;
import app.floating.RandomPicker;
import app.media.files.MediaFiles;
import app.media2.MediaPlaybackControl;
import permissions.PermissionChecker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.greenrobot.eventbus.EventBus;
import app.task.DialogRunnable;

import uplayer.video.player.R;

/**
 * Has only static members and state, and being abstract it cannot be instantiated directly. Static
 * fields here are shared by every caller in the process, so a change made from one screen, such as
 * to playbackService or prefs, is seen by all others.
 */
@SuppressWarnings("deprecation")
public abstract class MusicUtils {
    
    /**
     * Set to true by scanMediaFile just before it starts a folder scan. While it stays true, any
     * later call with t set skips the folder scan and sends a single-file scan broadcast instead.
     */
    public static boolean scanDisabled = false;
    public static int lastSongId = -1;
    /**
     * Cached default preferences
     */
    public static SharedPreferences prefs;
    /**
     * Service connections by bound context
     */
    public static final HashMap serviceConnections = new HashMap<>();
    /**
     * Shared playback controller. Every method here checks it for null first and then does
     * nothing, returns false or shows nothing. unbindPlaybackService sets it back to null once the
     * last recorded connection is removed.
     */
    public static MediaPlaybackControl playbackService = null;
    /**
     * Zero-length result returned by several id lookups in place of null, so callers can read its
     * length without a null check. Being empty, it holds nothing that one caller could change for
     * another.
     */
    public static final long[] emptyLongs = new long[0];
    /**
     * formatBuilder, formatter and formatArgs are reused by every formatDuration call.
     * formatDuration clears the builder first, and the String it returns is a new object, so later
     * calls do not change earlier results.
     */
    public static final StringBuilder formatBuilder = new StringBuilder();
    public static final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    public static final Object[] formatArgs = new Object[5];
    /**
     * Decode settings for album art read through the content stream in loadAlbumBitmap; the static
     * block sets RGB_565 with dithering off.
     */
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Seven columns in a fixed order: id, title, artist, album id, duration, album, path. The
     * query helpers below return cursors with this projection, so a caller reading by index, such
     * as getLong(0) for the id, depends on this order.
     */
    public static final String[] songProjection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DATA};
    /**
     * Base uri for album art. ContentUris.withAppendedId adds an album id to it, so album 12 gives
     * this uri followed by /12.
     */
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    public static final HashMap<Long, Bitmap> albumBitmapCache = new HashMap<>();
    static {
        BitmapFactory.Options options = new BitmapFactory.Options();
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
        // use low res format
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a decoded 500 by 500 cover
        // takes about 500 KB instead of about 1 MB.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither = false;
    }

    /**
     * Looks up one song by its id and returns its file path from the DATA column. Returns null
     * when the id has no row or the query fails. The cursor is closed in the finally block on
     * every path, including when getString throws.
     */
    public static String getSongPath(Context paramContext, long songId) {
        String path = null;
        Cursor cursor = queryMedia(paramContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.AudioColumns.TITLE},
                MediaStore.Audio.Media._ID + "=" + songId, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Reading the column by its name "_data", the value of
                // MediaStore.Audio.Media.DATA, keeps the result independent of where DATA sits in
                // the projection.
                int field = cursor.getColumnIndex("_data");
                path = cursor.getString(field);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;
    }

    /**
     * Turns song ids into absolute file paths. The ids are written into the SQL as literals, so
     * {4, 9} gives "_id IN (4,9)". Only rows whose file still exists are kept, so the list can be
     * shorter than ids, and rows come in the provider's order rather than the order of ids.
     * Returns null for null or empty input, a failed query or zero rows. A query that finds rows
     * but no existing files returns an empty list.
     */
    public static ArrayList<String> getSongPaths(Context paramContext, long[] ids) {
        if (ids == null || ids.length < 1)
            return null;
        Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] field = new String[]{MediaStore.Audio.Media.DATA};
        String idStr = MediaStore.Audio.Media._ID;
        StringBuilder sb = new StringBuilder();
        sb.append(idStr + " IN (");
        // Commas go only between ids and never after the last one, so a single id gives "_id IN
        // (4)".
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i < ids.length - 1)
                sb.append(",");
        }
        sb.append(")");
        Cursor localCursor = MusicUtils.queryMedia(paramContext, mediaUri, field, sb.toString(), null, null);
        if (localCursor != null) {
            ArrayList<String> PathList = new ArrayList<>();
            if (localCursor.moveToFirst()) {
                int i = localCursor.getCount();
                int j = localCursor.getColumnIndex("_data");
                for (int k = 0; k < i; k++) {
                    // Each row has its own try, so a null path, which makes new File throw, skips
                    // only that row. moveToNext sits outside the try, so the loop still advances
                    // after a failure.
                    try {
                        File f = new File(localCursor.getString(j));
                        if (f.exists())
                            PathList.add(f.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    localCursor.moveToNext();
                }
                // The cursor is closed before returning on both paths, with rows and without.
                localCursor.close();
                return PathList;
            }
            localCursor.close();
        }
        return null;
    }

    /**
     * Songs added within the number of weeks selected in the preferences
     *
     * @return Cursor containing the results of the query
     */
    public static Cursor queryRecentSongs(Context context) {
        StringBuilder where = new StringBuilder();
        // The weeks setting comes from the private preference file named after the package, not
        // from the default preferences used by the duration and folder filters.
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Weeks become seconds, so the default 2 gives 2 × 604800 = 1209600. DATE_ADDED is stored
        // in seconds, which is why the current time is divided by 1000 before subtracting.
        long date = pref.getInt("numweeks", 2) * (3600 * 24 * 7);
        where.append(MediaStore.Audio.Media.DATE_ADDED + ">" + (System.currentTimeMillis() / 1000 - date));
        // getMinDurationMs already returns milliseconds, the unit of the DURATION column, so the
        // value is compared as is. A user setting of 30 seconds gives "duration > 30000".
        int minlenghtsec = getMinDurationMs(context);
        if (minlenghtsec > 0)
            where.append(" AND " + MediaStore.Audio.Media.DURATION + " > " + minlenghtsec);

        // Passes true because the date clause is always present, so the folder exclusions must
        // start with AND. Results come newest first through the DATE_ADDED DESC order.
        appendExclusionFilter(context, where, true);
        Cursor c = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection,
                where.toString(), null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        if (c != null)
            return c;
        return null;
    }

    /**
     * @param ids An Long array of song IDs
     * @return The songs as a {@link Cursor}
     */
    public static Cursor querySongsByIds(Context context, Long[] ids) {
        // Builds "_id IN (...)" from the boxed ids in array order and returns the cursor sorted by
        // duration, shortest first. Returns null for null or empty input. The caller owns the
        // cursor and must close it.
        if (ids == null || ids.length < 1)
            return null;
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < ids.length; i++) {
            where.append(ids[i]);
            if (i < ids.length - 1)
                where.append(",");
        }
        where.append(")");
        return queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection,
                where.toString(), null, MediaStore.Audio.Media.DURATION);
    }

    /**
     * Returns the songs of one album (groupby 101, ordered by track number) or of one artist
     * (groupby 100, ordered by album). id is bound to the single ? and needs no quoting. When a
     * minimum duration is set it joins the same clause, and folder exclusions follow with a
     * leading AND. Any other groupby leaves the category clause out.
     */
    public static Cursor querySongsByCategory(FragmentActivity context, int groupby, String id) {
        Cursor c;
        String sortorder = null;
        StringBuilder where = new StringBuilder();
        String selectionarg[] = {id};
        // Holds milliseconds, as returned by getMinDurationMs.
        int minlenghtsec = getMinDurationMs(context);
        switch (groupby) {
            case 101:
                if (minlenghtsec > 0)
                    where.append(Media.ALBUM_ID + "=?" + " AND " + Media.DURATION + " > " + minlenghtsec);
                else
                    where.append(Media.ALBUM_ID + "=? ");
                sortorder = Media.TRACK;
                break;
            case 100:
                if (minlenghtsec > 0)
                    where.append(Media.ARTIST_ID + "=?" + " AND " + Media.DURATION + " > " + minlenghtsec);
                else
                    where.append(Media.ARTIST_ID + "=? ");
                sortorder = Media.ALBUM;
                break;
        }
        appendExclusionFilter(context, where, true);
        c = MusicUtils.queryMedia(context, Media.EXTERNAL_CONTENT_URI,
                songProjection, where.toString(), selectionarg,
                sortorder);
        if (c != null)
            return c;
        return null;
    }

    /**
     * Returns a cursor over title, artist, album, year, track, path and album id for one song, in
     * that column order. Returns null when songId is null or the query fails. The caller owns the
     * cursor and must close it.
     */
    public static Cursor getSongInfo(Context context, Long songId) {
        Cursor c = null;
        if (songId == null)
            return null;
        try {
            String[] plist = new String[]{Media.TITLE, Media.ARTIST, Media.ALBUM, Media.YEAR, Media.TRACK,
                    Media.DATA, Media.ALBUM_ID};
            String whereclause = MediaStore.Audio.Media._ID + "=" + songId;
            c = MusicUtils.queryMedia(context,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, plist,
                    whereclause, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Finds a song by exact path match. The path is passed as a bound argument, so quotes or other
     * SQL characters in file names need no escaping. Columns are id, title, artist, album, year,
     * track, path, album id, composer and duration. The caller closes the cursor.
     */
    public static Cursor querySongByPath(Context context, String path) {
        Cursor c = null;
        if (path == null)
            return null;
        try {
            String[] plist = new String[]{Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.YEAR, Media.TRACK,
                    Media.DATA, Media.ALBUM_ID, Media.COMPOSER, Media.DURATION};

            String whereclause = Media.DATA + "=?";
            c = MusicUtils.queryMedia(context,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, plist,
                    whereclause, new String[]{path}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Runs a query on the content resolver. Used by the other query methods.
     *
     * @param uri          The Uri to query
     * @param projection   The Projection to use
     * @param selection    The Selection to use
     * @param selectionArgs The Arguments to use
     * @param sortOrder    The sort order to use
     * @return The results of the query through cursor, or null
     */
    public static Cursor queryMedia(Context context, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        // Every query helper funnels through here. All exceptions and errors, including malformed
        // selections, are caught. A null result therefore means no resolver, a null cursor from
        // the provider or a failed query, and callers treat each of these the same as no results.
        // Only Throwables that are not Exceptions get a stack trace.
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null)
                c = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return c;
    }

    public static void runOnUi(final poottukafiles content) {
        // Posts a DialogRunnable built with the activity and the code 2 onto that activity's main
        // thread, so this may be called from a background thread.
        content.runOnUiThread(new DialogRunnable(content, 2));
    }

    /**
     * With t set and no scan already started, collects every file in the same folder as file whose
     * path ends in mp3 or wav, ignoring case. It hands them to MediaScannerConnection with a
     * ScanCompletionListener. When t is false or a scan has already started, it sends a scan
     * broadcast for this one file only. A folder with no matching files starts no scan and leaves
     * scanDisabled unchanged. Every failure is caught and printed.
     */
    public static void scanMediaFile(Context context, File file, boolean t) {
        try {
            if (t && !scanDisabled) {
                ArrayList<String> newSong = new ArrayList<>();
                int count = 0;
                // listFiles returns null for an unreadable folder, which is then skipped. A file
                // without a parent makes getParentFile return null, and the exception this causes
                // is caught below.
                File[] newFiles = file.getParentFile().listFiles();
                if (newFiles != null) {
                    for (File newFile : newFiles) {
                        if (newFile != null && newFile.isFile()) {
                            String newFilePath = newFile.getAbsolutePath();
                            // The check has no leading dot, so "song.MP3" and "demo.wav" both
                            // match, as would any name ending in those three letters.
                            if ((newFilePath != null && newFilePath.toLowerCase().endsWith("mp3")) || (newFilePath.toLowerCase().endsWith("wav"))) {
                                count++;
                                newSong.add(newFilePath);
                            }
                        }
                    }
                }
                if (count > 0) {
                    // Set before the scan starts, so calls that arrive while it runs take the
                    // single-file branch.
                    scanDisabled = true;
                    MediaScannerConnection.scanFile(context, newSong.toArray(new String[count]), null, new ScanCompletionListener());
                }
            } else {
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares songs or videos by id. It looks up their paths in the video or audio table, turns
     * each existing file into a content uri from the app's FileProvider and opens a chooser.
     * Missing files are left out, as are files outside the provider's paths. Does nothing for a
     * null or empty list, a failed query or no matching rows.
     */
    public static void shareMedia(Context context, long[] list, boolean video) {
        if (list == null || list.length < 1)
            return;
        final String mimeType;
        final Uri baseUri;
        if (video) {
            mimeType = "video/*";
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            mimeType = "audio/*";
            baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        Uri mediaUri = baseUri;
        String mediaColumn = video ? MediaStore.Video.Media._ID : MediaStore.Audio.Media._ID;
        // DATA is a MediaColumns name shared by the audio and video tables, so the audio constant
        // also reads the path of video rows.
        String[] field = new String[]{MediaStore.Audio.Media.DATA};
        StringBuilder sb = new StringBuilder();
        sb.append(mediaColumn + " IN (");
        for (int i = 0; i < list.length; i++) {
            sb.append(list[i]);
            if (i < list.length - 1)
                sb.append(",");
        }
        sb.append(")");
        Cursor videoCursor = MusicUtils.queryMedia(context, mediaUri, field, sb.toString(), null, null);
        if (videoCursor != null) {
            ArrayList<Uri> PathList = new ArrayList<>();
            if (videoCursor.moveToFirst()) {
                int i = videoCursor.getCount();
                for (int j = 0; j < i; j++) {
                    try {
                        int id = videoCursor.getColumnIndex("_data");
                        File f = new File(videoCursor.getString(id));
                        if (f.exists()) {
                            // getUriForFile throws IllegalArgumentException for a file outside the
                            // provider's configured paths; the catch drops that file and moves on.
                            Uri uri = FileProvider.getUriForFile(context, "uplayer.video.player.provider", f);
                            PathList.add(uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoCursor.moveToNext();
                }
                videoCursor.close();
                Intent shareIntent = new Intent();
                // Subject and text both join the saved "intent_t" text with a store listing
                // address for the package saved under "intent_pkg", which defaults to this app's
                // own package.
                String tt = PreferenceManager.getDefaultSharedPreferences(context).getString("intent_t", "");
                String pkg = PreferenceManager.getDefaultSharedPreferences(context).getString("intent_pkg", context.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, tt + " https://play.google.com/store/apps/details?id=" + pkg);
                shareIntent.putExtra(Intent.EXTRA_TEXT, tt + " https://play.google.com/store/apps/details?id=" + pkg);
                shareIntent.setType(mimeType);
                // A single uri uses ACTION_SEND with one stream extra. Any other count, including
                // zero when no file exists, uses ACTION_SEND_MULTIPLE with a list.
                if (PathList.size() == 1) {
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, PathList.get(0));
                } else {
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, PathList);
                }
                // Lets the app picked in the chooser read the content uris, which it could not
                // open otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.send)));
            } else {
                videoCursor.close();
            }
        }
    }

    /**
     * Confirms setting an existing file as the ringtone; a missing file only shows a toast.
     * checkWriteSettings runs first and opens the permission screen when the write-settings
     * permission is missing. Its result is not checked, so the dialog is shown either way. The OK
     * button hands the context and file to a RingtoneSetter.
     */
    public static void showRingtoneDialog(Context context, File file) {
        try {
            if (!file.exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.filenotfound), Toast.LENGTH_SHORT).show();
                return;
            }
            //open write permission before set as ringtone
            checkWriteSettings(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.setasringtone));
            builder.setMessage(file.getName());
            builder.setNegativeButton(android.R.string.cancel,
                    new DismissListener(6));
            builder.setPositiveButton(context.getResources().getString(android.R.string.ok),
                    new RingtoneSetter(context, file));
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list does nothing at all, not even the callback. An empty list calls
     * completionCallback and then shows a toast. Any other list goes to an ActionRunnable posted
     * to a Handler on the calling thread's Looper, so the work runs after the current message
     * finishes. new Handler() throws on a thread without a Looper.
     */
    public static void playListDelayed(final int blankNum, final Context context, final CompletionCallback completionCallback, final long[] list) {
        if (list == null)
            return;
        if (list.length < 1) {
            if (completionCallback != null)
                completionCallback.onComplete();
            Toast.makeText(context, context.getString(R.string.emptyplaylist),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final Handler handler = new Handler();
        handler.post(new ActionRunnable(blankNum, context, completionCallback, list));
    }

    /**
     * Shows a toast when id is null or the song has no path, otherwise opens the ringtone dialog.
     * The path is looked up twice, once for the check and once for the File, so two queries run on
     * success.
     */
    public static void setAsRingtoneById(Context context, Long id) {
        if (id == null)
            Toast.makeText(context, context.getResources().getString(R.string.filenotfound), Toast.LENGTH_SHORT).show();
        else if (getSongPath(context, id) == null)
            Toast.makeText(context, context.getResources().getString(R.string.filenotfound), Toast.LENGTH_SHORT).show();
        else
            showRingtoneDialog(context, new File(getSongPath(context, id)));
    }

    /**
     * Passes the ids and the playlist id to openQueue and reports how many ids were added through
     * the files_add_playlist format, for example 3 for three ids. Does nothing without a playback
     * service. Any exception, including one from a null ids array, is swallowed without a message.
     */
    public static void addToPlaylist(Context context, long[] ids, int playlistid) {
        MediaPlaybackControl plybackrv = playbackService;
        if (plybackrv == null)
            return;
        try {
            plybackrv.openQueue(ids, playlistid);
            Toast.makeText(context, String.format(context.getResources().getString(R.string.files_add_playlist),
                    ids.length), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public static void saveSortOrder(FragmentActivity activity, int groupby, String sortorder) {
        // Keys in "sortstoragev1" match those read by getSortOrder: 99 for songs, 100 for artists,
        // 101 for albums. Other groupby values save nothing. commit() writes synchronously, so a
        // following getSortOrder sees the new value.
        final SharedPreferences prefs = activity.getSharedPreferences("sortstoragev1", Context.MODE_PRIVATE);
        switch (groupby) {
            case 99:
                prefs.edit().putString("key_songsort", sortorder).commit();
                break;
            case 100:
                prefs.edit().putString("key_artistsort", sortorder).commit();
                break;
            case 101:
                prefs.edit().putString("key_albumsort", sortorder).commit();
                break;
        }
    }

    /*
        Bind to the Local Playback service
         */
    public static ContextHolder bindPlaybackService(Activity activity, ServiceConnection callback) {
        // Starts and binds MediaPlaybackService, records the connection under a new ContextWrapper
        // and returns a ContextHolder for that wrapper. Returns null when binding fails or throws.
        // The holder must later be passed to unbindPlaybackService, which uses the wrapper as the
        // map key.
        try {
            // Binds this activity to the local media playback service
            Activity realActivity = activity.getParent();
            // An activity embedded in a parent binds through the parent; a top-level activity
            // binds through itself.
            if (realActivity == null)
                realActivity = activity;
            // A new wrapper on each call gives each bind its own map key, so two binds from the
            // same activity are tracked and unbound separately.
            ContextWrapper contextWrapper = new ContextWrapper(realActivity);
            // startService keeps the service running independently of the binding. bindService is
            // called with flags 0, without BIND_AUTO_CREATE, so it does not create the service on
            // its own.
            contextWrapper.startService(new Intent(contextWrapper, MediaPlaybackService.class));
            ServiceConnectionWrapper mConnection = new ServiceConnectionWrapper(callback);
            if (contextWrapper.bindService((new Intent()).setClass(contextWrapper, MediaPlaybackService.class), mConnection, 0)) {
                // Only successful binds are recorded. The stored connection is the
                // ServiceConnectionWrapper built from the caller's callback.
                serviceConnections.put(contextWrapper, mConnection);
                return new ContextHolder(contextWrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the title, artist and album of one song and builds query text from the parts that are
     * neither null nor MediaStore.UNKNOWN_STRING. This gives, for example, "Song Artist Album", or
     * " Artist" with a leading space when the title is unknown. purpose 104 opens a web search
     * page for that text plus " lyrics". Any other purpose offers a chooser for a media search
     * intent. Nothing happens for a null id or an unknown song.
     */
    public static void searchSongOnline(Context context, Long id, int purpose) {
        if (id == null)
            return;
        try {
            String[] projection = new String[]{Media.TITLE, Media.ARTIST, Media.ALBUM, Media.COMPOSER, Media.YEAR};
            String selection = Media._ID + "=" + id;
            Cursor cur = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    final Intent music = new Intent();
                    music.setAction(MediaStore.INTENT_ACTION_MEDIA_SEARCH);
                    music.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int nameid = cur.getColumnIndex(Media.TITLE);
                    int alid = cur.getColumnIndex(Media.ALBUM);
                    int cid = cur.getColumnIndex(Media.ARTIST);
                    String querytext;
                    String songName = cur.getString(nameid);
                    String artName = cur.getString(cid);
                    String albumName = cur.getString(alid);
                    if (songName == null || MediaStore.UNKNOWN_STRING.equals(songName))
                        querytext = "";
                    else
                        querytext = songName;
                    if (artName != null && !MediaStore.UNKNOWN_STRING.equals(artName)) {
                        querytext = querytext + " " + artName;
                        // Artist and album are also passed as their own extras, so a receiving app
                        // can use them apart from the joined query.
                        music.putExtra("android.intent.extra.artist", artName);
                    }
                    if (albumName != null && !MediaStore.UNKNOWN_STRING.equals(albumName)) {
                        querytext = querytext + " " + albumName;
                        music.putExtra("android.intent.extra.album", albumName);
                    }
                    music.putExtra("android.intent.extra.focus", "audio/*");
                    String fullname = context.getString(R.string.search) + " " + songName;
                    // The web query goes through Uri.encode, so spaces and symbols in titles
                    // survive in the address. For example, "Song Artist lyrics" becomes
                    // "Song%20Artist%20lyrics".
                    if (purpose == 104) {
                        Uri uri = null;
                        try {
                            final StringBuilder writer = new StringBuilder();
                            writer.append("http://www.google.com");
                            writer.append("/search?q=");
                            writer.append(Uri.encode(querytext + " lyrics"));
                            uri = Uri.parse(writer.toString());
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        music.putExtra(SearchManager.QUERY, querytext);
                        // The chooser title joins the localized search label with the song title.
                        context.startActivity(Intent.createChooser(music, fullname));
                    }
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the app may change system settings. Otherwise it starts
     * Activity_permission with what_permission 2423 and returns false at once, without waiting for
     * the user's answer, so callers must check again later.
     */
    public static boolean checkWriteSettings(Context cntx) {
        Boolean b = MediaPlaybackService.serviceState;
        boolean granted;
        if (Settings.System.canWrite(cntx))
            granted = true;
        else {
            granted = false;
            Intent its = new Intent(new Intent(cntx, Activity_permission.class));
            Bundle rr = new Bundle();
            rr.putInt("what_permission", 2423);
            its.putExtras(rr);
            cntx.startActivity(its);
        }
        return granted;
    }

    /**
     * Adds dir to the excluded folder list, or removes it when already present, and saves the list
     * under "key_exclud_dir" in the default preferences. Entries are joined with the two-character
     * separator that getExcludedDirs splits on. The separator goes between entries only, so two
     * folders give first, separator, second. Removing the last entry saves an empty string, which
     * reads back as an empty list.
     */
    public static void toggleExcludedDir(FragmentActivity activity, String dir) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        ArrayList<String> excldDir = getExcludedDirs(activity);
        if (excldDir != null) {
            if (excldDir.contains(dir))
                excldDir.remove(dir);
            else
                excldDir.add(dir);
        } else {
            excldDir = new ArrayList<>();
            excldDir.add(dir);
        }
        StringBuilder st = new StringBuilder();
        // StringTokenizer in getExcludedDirs treats each separator character as a delimiter on its
        // own. A folder name containing either character would therefore be split into two
        // entries.
        for (int i = 0, l = excldDir.size(); i < l; i++) {
            if (i == l - 1)
                st.append((String) excldDir.get(i));
            else
                st.append((String) excldDir.get(i)).append("\u00f3\u0178");
        }
        pref.edit().putString("key_exclud_dir", st.toString()).commit();
    }

    /**
     * Opens the audio editor for a song id, using index 2 (path) and index 1 (title) of
     * getSongFields. An unknown id leaves both null, which shows the not-found toast, as does a
     * path whose file is gone.
     */
    public static void cutSongById(Context context, long id) {
        try {
            String[] songFields = getSongFields(context, id);
            if (songFields[2] == null || !new File(songFields[2]).exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
                return;
            }
            openAudioEditor(context, songFields[2], songFields[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes and unbinds the connection recorded for this holder. A null holder, or one not in
     * the map such as a holder unbound twice, does nothing. playbackService is cleared only when
     * no connections remain, so other bound screens keep it.
     */
    public static void unbindPlaybackService(ContextHolder context) {
        if (context == null)
            return;
        ContextWrapper contextWrapper = context.context;
        ServiceConnectionWrapper mConnection = (ServiceConnectionWrapper) serviceConnections.remove(contextWrapper);
        if (mConnection == null)
            return;
        contextWrapper.unbindService(mConnection);
        if (serviceConnections.isEmpty())
            playbackService = null;
    }

    /**
     * Checks in order: storage permission, which is requested before returning when missing; that
     * the file exists; and that MediaUtils.isAudioFile accepts the path. Only then does it pause
     * any playback and start AudioEditor with url, title and an empty artist. playList holds a
     * file path here. All exceptions are swallowed silently.
     */
    public static void openAudioEditor(Context context, String playList, String track) {
        try {
            if (!PermissionChecker.hasStoragePermission(context)) {
                FileUtils2.requestStoragePermission(context);
                return;
            }
            File checkFile = new File(playList);
            if (!checkFile.exists()) {
                Toast.makeText(context, context.getString(R.string.filenotfound),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (!MediaUtils.isAudioFile(playList)) {
                Toast.makeText(context, context.getResources().getString(
                        R.string.filenotsupport), Toast.LENGTH_LONG).show();
                return;
            }
            if (isPlaying()) {
                pauseIfPlaying();
            }
            Intent cutIntent = new Intent(context, AudioEditor.class);
            Bundle pla = new Bundle();
            pla.putString("url", playList);
            pla.putString("title", track);
            pla.putString("artist", "");
            cutIntent.putExtras(pla);
            context.startActivity(cutIntent);
        } catch (Exception ee) {
        }
    }

    /**
     * Refreshes the mini player view. With mproc set and a service present, a service whose
     * hasNext is false hides nowPlaying, shows searchView and ends here. When fadeEnabled is on,
     * MediaFiles.updateMiniPlayer takes over. Otherwise the view is shown and filled from the
     * service only when getTotalDuration is not -1, and it is hidden when there is no service.
     */
    public static void updateNowPlayingView(SharedPreferences pref, Context context, boolean mproc,
                                            View nowPlaying, View searchView) {
        if (nowPlaying == null)
            return;
        try {
            if (playbackService != null && mproc) {
                if (!playbackService.hasNext()) {
                    if (searchView != null)
                        searchView.setVisibility(View.VISIBLE);
                    nowPlaying.setVisibility(View.GONE);
                    return;
                } else {
                    if (searchView != null)
                        searchView.setVisibility(View.GONE);
                }
            }
            if (MyApplication.instance.fadeEnabled) {
                MediaFiles.updateMiniPlayer(nowPlaying);
                return;
            }
            if (playbackService != null && playbackService.getTotalDuration() != -1) {
                nowPlaying.setVisibility(View.VISIBLE);
                TextView songtitle = (TextView) nowPlaying.findViewById(androidx.media.R.id.title);
                TextView artistname = (TextView) nowPlaying.findViewById(R.id.artist);
                ImageView pausebtn = (ImageView) nowPlaying.findViewById(R.id.menu_playpause);
                // setOnClickListener replaces any earlier listener, so repeated refreshes do not
                // stack handlers on the buttons.
                pausebtn.setOnClickListener(new PlaybackControlListener(0));
                ImageView closebtn = (ImageView) nowPlaying.findViewById(R.id.menu_close);
                closebtn.setOnClickListener(new PlaybackControlListener(1));
                // The button shows the pause icon while playing and the play icon otherwise.
                pausebtn.setImageResource(isPlaying() ? R.drawable.icon_pause : R.drawable.icon_play);
                ImageView albume = (ImageView) nowPlaying.findViewById(R.id.cover);
                String songName = playbackService.getSongTitle();
                songtitle.setText(songName);
                String artName = playbackService.getArtistName();
                // MediaStore.UNKNOWN_STRING is shown as the localized unknown label.
                artistname.setText(MediaStore.UNKNOWN_STRING.equals(artName) ? context.getString(R.string.unknown) : artName);
                ImageLoader imageloader = ImageLoader.getInstance();
                long alid;
                if (playbackService != null) {
                    try {
                        alid = playbackService.getBufferedDuration();
                    } catch (Exception e) {
                        alid = -1;
                    }
                } else
                    alid = -1;
                long artId = -1;
                if (playbackService != null) {
                    try {
                        artId = playbackService.getBufferedDuration();
                    } catch (Exception e) {
                    }
                }
                String uriString = "content://media/external/audio/albumart" + "/" + artId;
                DisplayImageOptions options = MediaUtils.imageOptions;
                // A uri saved in pref under "URI/" plus alid is shown first. Without it, or
                // without pref, the album art content uri with artId appended is loaded with
                // MediaUtils.imageOptions.
                if (pref != null) {
                    String uriLoader = pref.getString("URI/" + alid, null);
                    if (uriLoader != null)
                        imageloader.displayImage(uriLoader, albume);
                    else
                        imageloader.displayImage(uriString, new ImageViewAware(albume), options, null);

                } else
                    imageloader.displayImage(uriString, new ImageViewAware(albume), options, null);
            } else
                nowPlaying.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when storage permission is missing, after requesting it. Otherwise it
     * passes list to the service's addToQueue when a service exists, resolves the ids to existing
     * file paths and hands them to FileUtils2.confirmDelete. It returns true even when a step
     * failed. getSongPaths may return null here.
     */
    public static boolean deleteTracks(Activity ref, final long[] list) {
        try {
            if (!PermissionChecker.hasStoragePermission(ref)) {
                FileUtils2.requestStoragePermission(ref);
                return false;
            }
            if (playbackService != null) {
                try {
                    playbackService.addToQueue(list);
                } catch (Exception e) {
                }
            }
            ArrayList<String> deletefiles = MusicUtils.getSongPaths(ref, list);
            FileUtils2.confirmDelete(ref, deletefiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens Activity_EditTag with "song_id" and "song_PATH". An id below 1 is first resolved from
     * the path. When the path is not in the media table, a single-file scan is requested that runs
     * later, so the editor still opens with the unresolved id, for example 0.
     */
    public static void editTags(final Context context, long id, String path) {
        try {
            if (!PermissionChecker.hasStoragePermission(context)) {
                FileUtils2.requestStoragePermission(context);
                return;
            } else {
                final Bundle bundle = new Bundle();
                if (id < 1) {
                    Cursor cursor = querySongByPath(context, path);
                    if (cursor != null) {
                        if (cursor.moveToFirst())
                            id = cursor.getLong(cursor.getColumnIndex(Media._ID));
                        cursor.close();
                    }
                    if (id < 1) {
                        File f = new File(path);
                        MusicUtils.scanMediaFile(context, f, false);
                    }
                }
                bundle.putLong("song_id", id);
                bundle.putString("song_PATH", path);
                Intent i = new Intent();
                i.setClass(context, Activity_EditTag.class);
                i.putExtras(bundle);
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns, as strings and in the order of sd, the _ID value of the row at each given cursor
     * position. groupby 100 and 101 both read _ID; any other groupby reads column 0. Returns null
     * for a null position list or on any failure, such as a position past the end. The cursor is
     * left at the last visited row.
     */
    public static String[] getValuesAtPositions(Cursor cu, ArrayList<Integer> sd, int groupby) {
        if (sd == null)
            return null;
        try {
            int len = sd.size();
            int len2 = sd.size();
            String[] outStart = new String[len];
            cu.moveToFirst();
            int start = 0;
            switch (groupby) {
                case 100:
                    start = cu.getColumnIndex(Media._ID);
                    break;
                case 101:
                    start = cu.getColumnIndex(Media._ID);
                    break;
            }
            for (int i = 0; i < len; i++) {
                cu.moveToPosition(sd.get(i));
                outStart[i] = cu.getString(start);
            }
            return outStart;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Song IDs at the given cursor positions
     */
    public static long[] getIdsAtPositions(Cursor cursor, ArrayList<Integer> positions) {
        // Reads _ID at each position, so positions [2, 0] give the ids of rows 2 and 0 in that
        // order. Returns emptyLongs for null positions or on failure, such as a missing _ID column
        // or a position past the end. The cursor is left at the last position read.
        if (positions != null) {
            try {
                int len = positions.size();
                long[] list = new long[len];
                cursor.moveToFirst();
                int columnIndex;
                try {
                    columnIndex = cursor.getColumnIndexOrThrow(Media._ID);
                } catch (IllegalArgumentException notfound) {
                    columnIndex = cursor.getColumnIndexOrThrow(Media._ID);
                }
                for (int i = 0; i < len; i++) {
                    cursor.moveToPosition(positions.get(i));
                    list[i] = cursor.getLong(columnIndex);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emptyLongs;
    }

    /**
     * False when there is no service or the call throws; otherwise the service's own answer.
     */
    public static boolean isPlaying() {
        if (playbackService == null)
            return false;
        try {
            if (playbackService.isPlaying())
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Starts an async lookup of the album art for a content or file uri
     */
    public static void queryAlbumArt(Context context, Uri uri, ImageView view) {
        // Starts an asynchronous album art lookup whose result goes to a TrackQueryHandler for
        // view. Content uris from the "media" authority ask only for the album id, and other
        // content uris ask for all columns. File uris are matched by exact path in the external
        // audio table. A null or empty scheme, or any other scheme, starts no query.
        String scheme = uri.getScheme();
        if (scheme != null && !scheme.isEmpty()) {
            AsyncQueryHandler handler = new TrackQueryHandler(context.getContentResolver(), view);
            if (scheme.equals("content")) {
                if (uri.getAuthority().equals("media"))
                    handler.startQuery(0, null, uri, new String[]{Media.ALBUM_ID}, null, null, null);
                else
                    handler.startQuery(0, null, uri, null, null, null, null);
            } else if (scheme.equals("file")) {
                String[] selectionArgs = {uri.getPath()};
                handler.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{Media.ALBUM_ID},
                        Media.DATA + "=?", selectionArgs, null);
            }
        }
    }

    /**
     * All songs, sorted by the saved song sort order
     */
    public static Cursor querySongsSorted(Context context) {
        StringBuilder where = new StringBuilder();
        // Records whether where already holds a clause, so appendExclusionFilter adds a leading
        // AND only when needed.
        boolean wherezero = false;
        final int dur = getMinDurationMs(context);
        if (dur > 0) {
            where.append(Media.DURATION + " > " + dur);
            wherezero = true;
        }
        // The sort is the saved song column plus COLLATE NOCASE, with DESC when not ascending. The
        // default gives "title COLLATE NOCASE ", so upper and lower case sort together.
        String sortorder = MusicUtils.getSortOrder(context, 99);
        String sort;
        if (app.util.MediaUtils.isSortAscending(context, 99))
            sort = sortorder + " COLLATE NOCASE ";
        else
            sort = sortorder + " COLLATE NOCASE DESC ";
        appendExclusionFilter(context, where, wherezero);
        Cursor cursor = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection,
                where.toString(), null, sort);
        return cursor;
    }

    /**
     * Returns ids of songs that pass the duration and folder filters, narrowed by a LIKE search:
     * purpose 98 matches album, artist or title, 99 title, 100 artist and 101 album. A null query
     * or purpose -1 adds no search and returns every song that passes the filters. Returns null,
     * not emptyLongs, when nothing matches or the query fails.
     */
    public static long[] searchSongIds(Context context, int purpose, String querystring) {
        final int dur = getMinDurationMs(context);
        String where = "";
        StringBuilder bbr = new StringBuilder();
        long selectedIds[] = null;
        boolean flag = false;
        if (dur > 0) {
            bbr.append(Media.DURATION + " > " + dur);
            flag = true;
        }
        appendExclusionFilter(context, bbr, flag);
        where = bbr.toString();
        String searcharr[] = null;
        if (querystring != null && purpose != -1) {
            // context_secondary is the same text as querystring, so all three patterns are equal.
            String context_secondary = querystring;
            // an empty filter must not start with AND
            if (!where.isEmpty())
                where += " AND ";
            // Wrapping in % matches the text anywhere in the field, so "love" gives "%love%" and
            // matches "Lovely Day" under SQLite's default case-insensitive LIKE for ASCII. A % or
            // _ inside the query still acts as a wildcard.
            String songwhere = "%" + querystring + "%";
            String artwhere = "%" + context_secondary + "%";
            String albumwhere = "%" + context_secondary + "%";
            switch (purpose) {
                case 98:
                    where += "(album LIKE ? OR artist LIKE ? OR title LIKE ?)";
                    searcharr = new String[]{albumwhere, artwhere, songwhere};
                    break;
                case 99:
                    where += Media.TITLE + " LIKE ?";
                    searcharr = new String[]{songwhere};
                    break;
                case 100:
                    where += Media.ARTIST + " LIKE ?";
                    searcharr = new String[]{artwhere};
                    break;
                case 101:
                    where += Media.ALBUM + " LIKE ?";
                    searcharr = new String[]{albumwhere};
                    break;
            }
        }
        Cursor cur = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID},
                where, searcharr, null);
        try {
            if (cur != null && cur.getCount() != 0) {
                int len = cur.getCount();
                selectedIds = new long[len];
                for (int i = 0; i < len; i++) {
                    // The cursor starts before the first row, so moveToNext reaches row 0 on the
                    // first pass.
                    cur.moveToNext();
                    selectedIds[i] = cur.getLong(0);
                }
            } else
                selectedIds = null;
        } finally {
            if (cur != null)
                cur.close();
        }
        return selectedIds;
    }

    /**
     * Returns ids of songs under any of the given folders, sorted by path. Each folder becomes a
     * prefix match, so "/sdcard/Music" gives "_data LIKE '/sdcard/Music/%'" and songs in
     * sub-folders are included. The matches are joined by OR inside parentheses. Returns
     * emptyLongs for null or empty input or a null cursor. The resolver is called directly, so
     * query errors reach the caller.
     */
    public static long[] getIdsByPaths(FragmentActivity context, final String paths[]) {
        long selectedIds[] = emptyLongs;
        StringBuilder where = new StringBuilder();
        if (paths == null || paths.length < 1)
            return selectedIds;
        where.append("(");
        for (int i = 0; i < paths.length; i++) {
            where.append(Media.DATA + " LIKE ");
            // appendEscapedSQLString adds the path in single quotes with any inner quotes doubled.
            // The closing quote is then removed so that "/%'" can extend the pattern and close it
            // again.
            DatabaseUtils.appendEscapedSQLString(where, paths[i]);
            where.deleteCharAt(where.length() - 1);
            where.append("/%'");
            if (paths.length > 1 && i < paths.length - 1)
                where.append(" OR ");
        }
        where.append(")");
        // Exclusions and the minimum duration come after the closing parenthesis, so they apply to
        // every folder alternative.
        appendExclusionFilter(context, where, true);
        final int dur = getMinDurationMs(context);
        if (dur > 0)
            where.append("  AND " + Media.DURATION + " > " + dur);
        Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri,
                new String[]{Media._ID}, where.toString(), null, Media.DATA);
        if (cursor != null) {
            int columnIndex;
            int len = cursor.getCount();
            long[] list = new long[len];
            // On zero rows moveToFirst fails, but the loop does not run, so an empty array is
            // returned.
            cursor.moveToFirst();
            try {
                columnIndex = cursor.getColumnIndexOrThrow(Media._ID);
            } catch (IllegalArgumentException notfound) {
                columnIndex = cursor.getColumnIndexOrThrow(Media._ID);
            }
            for (int i = 0; i < len; i++) {
                list[i] = cursor.getLong(columnIndex);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
        return selectedIds;
    }

    /**
     * Lists the songs in the folder of file and in the folders below it, sorted by path. It
     * returns a RandomPicker holding the index of file in that list and all their ids. A folder
     * with a.mp3, b.mp3 and c.mp3 and file b.mp3 gives index 1 and three ids. A missing file gives
     * (0, null) and no rows give (-1, null). A file not in the media table gives -1 with the
     * folder's ids.
     */
    public static RandomPicker findSongPosition(FragmentActivity context, File file) {
        RandomPicker songList;
        if (!file.exists())
            songList = new RandomPicker(0, null);
        else {
            // The folder pattern is a bound argument, so quotes in the path need no escaping, but
            // a % or _ in a folder name still acts as a wildcard.
            String pathsWhere[] = {file.getParent() + "/%"};
            final String songName = file.getAbsolutePath();
            StringBuilder wherece = new StringBuilder();
            wherece.append(Media.DATA + " LIKE ? ");
            appendExclusionFilter(context, wherece, true);
            Cursor c1 = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{Media._ID, Media.DATA}, wherece.toString(),
                    pathsWhere, Media.DATA);
            try {
                if (c1 != null && c1.getCount() != 0) {
                    int len = c1.getCount(), countr = 0;
                    final ArrayList<Long> selectedIds = new ArrayList<>();
                    int rankTemp = -1;
                    for (int i = 0; i < len; i++) {
                        c1.moveToNext();
                        final File cfile = new File(c1.getString(1));
                        // Both sides go through File.getAbsolutePath, so they are compared in the
                        // same form.
                        if (songName.equals(cfile.getAbsolutePath()))
                            rankTemp = countr;
                        countr++;
                        selectedIds.add(Long.valueOf(c1.getLong(0)));
                    }
                    long[] selectedIdx = new long[selectedIds.size()];
                    for (int i = 0; i < selectedIds.size(); i++)
                        selectedIdx[i] = selectedIds.get(i);
                    songList = new RandomPicker(rankTemp, selectedIdx);
                } else
                    songList = new RandomPicker(-1, null);
            } finally {
                if (c1 != null)
                    c1.close();
            }
        }
        return songList;
    }

    /**
     * Returns a three-element array: [0] artist, [1] title, [2] path. All three stay null when the
     * id has no row or the query fails. The method returns the array itself in every case and
     * never null.
     */
    public static String[] getSongFields(Context context, long id) {
        String mSelectedArtLoc[] = new String[3];
        String[] d = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.AudioColumns.TITLE
                , MediaStore.Audio.AudioColumns.ARTIST};
        String where = MediaStore.Audio.Media._ID + "=" + id;
        Cursor c = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, d, where, null, null);
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int artist = c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                int album = c.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                int artloc = c.getColumnIndex(MediaStore.Audio.Media.DATA);
                mSelectedArtLoc[0] = c.getString(artist);
                mSelectedArtLoc[1] = c.getString(album);
                mSelectedArtLoc[2] = c.getString(artloc);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return mSelectedArtLoc;
    }

    /**
     * Returns the album art as a {@link Bitmap}, or the default art when
     * largeThumb is set and none is found
     */
    public static Bitmap loadAlbumBitmap(Context context, final long sid,
                                         final long aid, final boolean largeThumb) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            // Without an album id, the per-song art is tried when sid is valid. Failing that,
            // largeThumb decides between the default art and null.
            if (aid < 0) {
                if (sid >= 0) {
                    bitmap = loadArtwork(context, sid, -1);
                    if (bitmap != null)
                        return bitmap;
                }
                if (largeThumb)
                    return loadDefaultArt(context);
                return null;
            }
            final ContentResolver res = context.getContentResolver();
            final Uri uri = ContentUris.withAppendedId(albumArtUri, aid);
            if (uri == null)
                return null;
            // Reads the album art uri as a stream and decodes it with decodeOptions. A provider
            // with no art for the album throws FileNotFoundException, which falls back to
            // loadArtwork through a file descriptor with both ids. Since aid is not negative
            // there, loadArtwork reads the same album art uri.
            try {
                in = res.openInputStream(uri);
                // decodeStream returns null for data it cannot decode, and that null is returned
                // as is, without the default art.
                bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            }
            catch (final FileNotFoundException ex) {
                // no cached art, read it through a file descriptor
                bitmap = loadArtwork(context, sid, aid);
                if (bitmap == null) {
                    if (largeThumb)
                        bitmap = loadDefaultArt(context);
                } else if (bitmap.getConfig() == null) {
                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                    if (bitmap == null && largeThumb)
                        bitmap = loadDefaultArt(context);
                }
            }
            finally {
                // The stream is closed whether decoding worked or not; a close failure is ignored.
                try {
                    if (in != null)
                        in.close();
                }
                catch (final IOException ex) {
                }
            }
        }
        catch (final Exception ee)
        {
            ee.printStackTrace();
            return null;
        }
        catch (final Throwable t) {
            t.printStackTrace();
            return null;
        }
        return bitmap;

    }

    /**
     * Decodes album art through a file descriptor. A negative album_id reads the per-song art uri
     * for song_id; otherwise it reads the album art uri for album_id. Both ids negative throws
     * IllegalArgumentException before any query. Missing art or an illegal state returns null, and
     * the descriptor is closed in every case. Decoding uses default options, not the RGB_565
     * decodeOptions.
     */
    public static Bitmap loadArtwork(Context context, long song_id, long album_id) {
        if (album_id < 0 && song_id < 0)
            throw new IllegalArgumentException("Must specify an album_img or a song id");
        Bitmap bm = null;
        Uri uri = null;
        ParcelFileDescriptor fd = null;
        try {
            if (album_id < 0) {
                uri = Uri.parse("content://media/external/audio/media/" + song_id + "/albumart");
                fd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (fd != null) {
                    bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                }
            } else {
                uri = ContentUris.withAppendedId(albumArtUri, album_id);
                fd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (fd != null) {
                    bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                }
            }
        } catch (IllegalStateException ex) {
        } catch (FileNotFoundException ex) {
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ex) {
                }
            }
        }
        return bm;
    }

    /**
     * Returns a cursor of artists (100), albums (101) or genres (102) whose name is not empty.
     * Returns null on failure or when there are no rows, so an empty library and a failed query
     * look the same. Artists and albums use the saved sort column with COLLATE NOCASE, plus DESC
     * when not ascending. Genres always sort by name ascending, ignoring case.
     */
    public static Cursor queryCategory(Context context, int grouping_query) {
        Cursor cursor;
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String sort = null;
        switch (grouping_query) {
            case 100:
                projection = new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};
                uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
                String sortorderartist = MusicUtils.getSortOrder(context, grouping_query);
                if (app.util.MediaUtils.isSortAscending(context, grouping_query))
                    sort = sortorderartist + " COLLATE NOCASE ";
                else
                    sort = sortorderartist + " COLLATE NOCASE DESC ";
                // In SQL a NULL name compared with != '' is not true, so rows with a null name are
                // left out as well as empty ones.
                selection = MediaStore.Audio.Artists.ARTIST + " != ''";
                break;
            case 101:
                projection = new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.ARTIST};
                uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                String sortorderalbum = MusicUtils.getSortOrder(context, grouping_query);
                if (app.util.MediaUtils.isSortAscending(context, grouping_query))
                    sort = sortorderalbum + " COLLATE NOCASE ";
                else
                    sort = sortorderalbum + " COLLATE NOCASE DESC ";
                selection = MediaStore.Audio.Albums.ALBUM + " != ''";
                break;
            case 102:
                projection = new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
                uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                sort = MediaStore.Audio.Genres.NAME + " COLLATE NOCASE ";
                selection = MediaStore.Audio.Genres.NAME + " != ''";
                break;
        }
        try {
            cursor = MusicUtils.queryMedia(context, uri, projection, selection, null, sort);
        } catch (Exception e2) {
            if (grouping_query == 101)
                cursor = MusicUtils.queryMedia(context, uri, projection, null, null, sort);
            else
                cursor = null;
        }
        if (cursor == null)
            return null;
        // A failing getCount also yields null.
        try {
            if (cursor.getCount() == 0)
                return null;
        } catch (Exception ef) {
            ef.printStackTrace();
            return null;
        }
        return cursor;
    }

    /**
     * Default album art
     */
    public static Bitmap loadDefaultArt(Context context) {
        // ARGB_8888 keeps full colour for the bundled default image, unlike the RGB_565 used for
        // decoded album art. The raw stream is closed after decoding, and a close error is
        // ignored.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream raw = context.getResources().openRawResource(R.drawable.music_default_sml);
        Bitmap b = BitmapFactory.decodeStream(raw, null, opts);
        try {
            raw.close();
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Shows a dialog listing a song's fields, each as its label, the value and a blank line. alist
     * holds one label per plist column in the same order, so index i picks both the column and its
     * label. Null values and the literal text "null" are skipped. The dialog title is column 0,
     * the song title. Nothing is shown for a null id, a failed query or an unknown id.
     */
    public static void showSongInfo(Context context, Long id) {
        if (id == null)
            return;
        Cursor c = null;
        try {
            Uri uri = Media.EXTERNAL_CONTENT_URI;
            String plist[] = {Media.TITLE, Media.ARTIST, Media.ALBUM, Media.COMPOSER, Media.YEAR, Media.TRACK, Media.DATA};
            String[] alist = new String[]{context.getString(R.string.title),
                    context.getString(R.string.artist), context.getString(R.string.album),
                    context.getString(R.string.composer), context.getString(R.string.year), context.getString(R.string.tracks), context.getString(R.string.location)};
            String whereclause = Media._ID + "=" + id;
            c = queryMedia(context, uri, plist,
                    whereclause, null, null);
            if (c == null)
                return;
            if (c.moveToFirst()) {
                StringBuilder writer = new StringBuilder();
                int totalentries = c.getColumnNames().length;
                for (int i = 0; i < totalentries; i++) {
                    String s = c.getString(i);
                    if (s == null || s.equals("null"))
                        continue;
                    writer.append(alist[i]);
                    writer.append(System.getProperty("line.separator"));
                    writer.append(s);
                    writer.append(System.getProperty("line.separator"));
                    writer.append(System.getProperty("line.separator"));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(c.getString(0));
                builder.setMessage(writer);
                builder.setNegativeButton(android.R.string.cancel, new DismissListener(5));
                builder.create().show();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch list filled by addParentDirs. getMediaDirectories clears it before and after each
     * use, so it holds nothing between calls.
     */
    public static final ArrayList<String> directoryList = new ArrayList<>();

    /**
     * Adds every ancestor of path, nearest first, by cutting at the last slash and recursing.
     * "/a/b/c" adds "/a/b", then "/a", then the empty string from substring(0, 0), and stops when
     * no slash remains. A null path adds nothing.
     */
    public static void addParentDirs(String path) {
        if (path != null) {
            String pathval = "";
            int index = path.lastIndexOf("/");
            if (index != -1)
                pathval = path.substring(0, index);
            else
                return;
            directoryList.add(pathval);
            addParentDirs(pathval);
        }
    }

    /**
     * Returns each folder that holds a song, plus all of its ancestors, each once and in
     * first-seen order. Songs in /m/x and /m/y give /m/x, /m, the empty root entry, then /m/y.
     * Returns null when the query fails or finds no songs.
     */
    public static ArrayList<String> getMediaDirectories(Context context) {
        final String[] columns = {Media.DATA};
        Cursor c = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (c != null && c.moveToFirst()) {
            ArrayList<String> dirValues = new ArrayList<>();
            String currentPath, folderpath = null;
            final int totalentries = c.getCount();
            for (int i = 0; i < totalentries; i++) {
                currentPath = c.getString(0);
                File tempFile = new File(currentPath);
                folderpath = tempFile.getParent();
                if (folderpath != null) {
                    // Ancestors are collected only for a folder not seen before, so each distinct
                    // folder walks its ancestors once.
                    if (!dirValues.contains(folderpath)) {
                        dirValues.add(folderpath);
                        directoryList.clear();
                        addParentDirs(folderpath);
                        for (String dir : directoryList) {
                            if (!dirValues.contains(dir)) dirValues.add(dir);
                        }
                        directoryList.clear();
                    }
                }
                c.moveToNext();
            }
            c.close();
            return dirValues;
        }
        if (c != null)
            c.close();
        return null;
    }

    public static String getSongIdForPath(Context context, String currentPath) {
        final String[] columns = new String[]{Media._ID, Media.DATA};
        Cursor c = null;
        String songPath = "";
        if (currentPath == null)
            return "";
        ContentResolver cr = context.getContentResolver();
        String selection = null;
        String[] selectionargs = null;
        Uri tableuri;
        if (currentPath.startsWith("content://media/")) {
            tableuri = Uri.parse(currentPath);
        } else {
            tableuri = MediaStore.Audio.Media.getContentUriForPath(currentPath);
            selection = MediaStore.MediaColumns.DATA + "=?";
            selectionargs = new String[]{currentPath};
        }
        try {
            c = cr.query(tableuri, columns, selection, selectionargs, null);
            if (c != null) {
                if (c.getCount() == 0) {
                    c.close();
                    c = null;
                } else {
                    // The cursor starts before the first row, so moveToNext lands on row 0.
                    c.moveToNext();
                    songPath = c.getString(1);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
        }
        return songPath;
    }

    /**
     * Minimum song duration set in the preferences
     *
     * @return minimum length of media item in milliseconds, 0 when not set
     */
    public static int getMinDurationMs(Context context) {
        try {
            // The default preferences are cached in the static prefs on first use and reused for
            // every later call. The setting is stored in seconds, so 30 gives 30000. A missing
            // setting or any error gives 0, which callers read as no filter.
            if (prefs == null)
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt(context.getResources().getString(R.string.key_excld_sec), 0) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Splits the saved "key_exclud_dir" string on the separator written by toggleExcludedDir.
     * Returns null when nothing was ever saved and an empty list for a saved empty string. If an
     * error interrupts, it returns the list read so far.
     */
    public static ArrayList<String> getExcludedDirs(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> aa = null;
        try {
            String excld = prefs.getString("key_exclud_dir", null);
            if (excld == null)
                return null;
            StringTokenizer str = new StringTokenizer(excld, "\u00f3\u0178");
            aa = new ArrayList<>();
            // countTokens is read once, so the loop runs that many times, and hasMoreTokens guards
            // each read.
            for (int h = 0, e = str.countTokens(); h < e; h++) {
                if (str.hasMoreTokens())
                    aa.add(str.nextToken());
            }
        } catch (Exception e) {
        }
        return aa;
    }

    /**
     * Appends one "_data NOT LIKE '<folder>/%'" per excluded folder, joined with AND, with a
     * leading AND when wherezero is true. Folders /x and /y with wherezero true add " AND _data
     * NOT LIKE '/x/%' AND _data NOT LIKE '/y/%'". With no folders nothing is appended. Callers
     * must pass true whenever where already holds a clause and false when it is empty.
     */
    public static void appendExclusionFilter(Context context, StringBuilder where, boolean wherezero) {
        int arrlen = 0;
        ArrayList<String> excldDir = getExcludedDirs(context);
        String excludeDirArray[] = null;
        if (excldDir != null && excldDir.size() > 0) {
            try {
                int arrsize = excldDir.size();
                excludeDirArray = new String[arrsize];
                for (int j = 0; j < arrsize; j++) {
                    excludeDirArray[j] = (String) excldDir.get(j);
                }
            } catch (Exception e) {
                e.printStackTrace();
                excludeDirArray = null;
            }
        }
        if (excludeDirArray != null)
            arrlen = excludeDirArray.length;
        if (excludeDirArray != null && arrlen > 0) {
            if (wherezero)
                where.append(" AND ");
            for (int i = 0; i < arrlen; i++) {
                where.append(Media.DATA + " NOT LIKE ");
                // The folder is quoted and escaped, then its closing quote is dropped so "/%'" can
                // end the pattern. Excluding /x removes /x/a.mp3 and files in its sub-folders, but
                // not /xy/a.mp3.
                DatabaseUtils.appendEscapedSQLString(where, excludeDirArray[i]);
                where.deleteCharAt(where.length() - 1);
                where.append("/%" + "'");
                if (arrlen > 1 && i < arrlen - 1)
                    where.append(" AND ");
            }
        }
    }

    /**
     * Returns ids of songs whose path exactly equals one of paths, with one bound placeholder per
     * path, so three paths give "_data IN (?,?,?)". Rows come in the provider's order, not the
     * order of paths, and unknown paths are left out. Returns emptyLongs for null or empty input
     * or on error, but null when the resolver gives no cursor.
     */
    public static long[] getIdsByFilePaths(FragmentActivity context, final String paths[]) {
        long selectedIds[] = emptyLongs;
        if (paths == null || paths.length < 1)
            return selectedIds;
        try {
            StringBuilder str = new StringBuilder();
            str.append(Media.DATA + " IN (" + TextUtils.join(",", Collections.nCopies(paths.length, "?")) + ")");
            Uri extUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{Media._ID};
            appendExclusionFilter(context, str, true);
            String whereVal = str.toString();
            String[] whereValArr = paths;
            String orderBy = null;
            Cursor orderlistCursor = context.getContentResolver().query(extUri, projection, whereVal, whereValArr, orderBy);
            if (orderlistCursor == null)
                return null;
            int len = orderlistCursor.getCount();
            long[] list = new long[len];
            orderlistCursor.moveToFirst();
            int columnIndex = orderlistCursor.getColumnIndexOrThrow(Media._ID);
            for (int i = 0; i < len; i++) {
                list[i] = orderlistCursor.getLong(columnIndex);
                orderlistCursor.moveToNext();
            }
            orderlistCursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedIds;
    }

    /**
     * Reads _ID from every row, starting at the first, into an array. The cursor is not closed and
     * is left past its last row. Returns emptyLongs for a null cursor or on failure.
     */
    public static long[] readSongIdsSafely(Cursor mCursor) {
        long selectedIds[] = emptyLongs;
        if (mCursor == null)
            return selectedIds;
        try {
            int len = mCursor.getCount();
            long[] list = new long[len];
            mCursor.moveToFirst();
            int columnIndex = 0;
            try {
                columnIndex = mCursor.getColumnIndexOrThrow(Media._ID);
            } catch (IllegalArgumentException notfound) {
                columnIndex = mCursor.getColumnIndexOrThrow(Media._ID);
            }
            for (int i = 0; i < len; i++) {
                list[i] = mCursor.getLong(columnIndex);
                mCursor.moveToNext();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedIds;
    }

    /**
     * Returns the saved sort column for songs (99), albums (101) or artists (100), defaulting to
     * title, album and artist. Other codes, or an error, give null.
     */
    public static String getSortOrder(Context context, int grouping_query) {
        String sortorder = null;
        try {
            final SharedPreferences pref = context.getSharedPreferences("sortstoragev1",
                    Context.MODE_PRIVATE);
            switch (grouping_query) {
                case 99:
                    sortorder = pref.getString("key_songsort", Media.TITLE);
                    break;
                case 101:
                    sortorder = pref.getString("key_albumsort", Media.ALBUM);
                    break;
                case 100:
                    sortorder = pref.getString("key_artistsort", Media.ARTIST);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortorder;
    }

    /**
     * Reads ids from every row, preferring the playlist-member AUDIO_ID column and falling back to
     * _ID, so it works for playlist member cursors and plain media cursors alike. Unlike
     * readSongIdsSafely, a missing column throws to the caller. The cursor is not closed.
     */
    public static long[] readSongIds(Cursor cursor) {
        if (cursor == null)
            return emptyLongs;
        int len = cursor.getCount();
        long[] list = new long[len];
        cursor.moveToFirst();
        int columnIndex;
        try {
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        } catch (Exception e) {
            columnIndex = cursor.getColumnIndexOrThrow(Media._ID);
        }
        for (int i = 0; i < len; i++) {
            list[i] = cursor.getLong(columnIndex);
            cursor.moveToNext();
        }
        return list;
    }

    /**
     * Returns ids of songs by any of the given artist ids (100) or album ids (101), each bound as
     * an argument, so two album ids give "album_id IN (?,?)". Folder exclusions are appended.
     * Returns emptyLongs for null input, a failed query or no rows.
     */
    public static long[] getIdsForCategories(Context context, String[] categories, int grouping_query) {
        long id[] = emptyLongs;
        if (categories == null)
            return id;
        StringBuilder mtempWhere = new StringBuilder();
        switch (grouping_query) {
            case 100:
                mtempWhere.append(Media.ARTIST_ID + " IN (" + TextUtils.join(",", Collections.nCopies(categories.length, "?")) + ")");
                break;
            case 101:
                mtempWhere.append(Media.ALBUM_ID + " IN (" + TextUtils.join(",", Collections.nCopies(categories.length, "?")) + ")");
                break;
        }
        String[] selectionArgs = categories;
        String[] projection = new String[]{Media._ID};
        String sortOrder = null;
        appendExclusionFilter(context, mtempWhere, true);
        String where = mtempWhere.toString();
        Cursor mCursor = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, where, selectionArgs, sortOrder);
        if (mCursor != null) {
            int columnIndex = mCursor.getColumnIndexOrThrow(Media._ID);
            int len = mCursor.getCount();
            long list[] = new long[len];
            if (mCursor.moveToFirst()) {
                for (int i = 0; i < len; i++) {
                    list[i] = mCursor.getLong(columnIndex);
                    mCursor.moveToNext();
                }
                mCursor.close();
                return list;
            }
            mCursor.close();
        }
        return id;
    }

    /**
     * Returns ids of one album's songs in track order. m is written into the selection unquoted,
     * so it must be a numeric id string. Unlike the other lookups, no duration or folder filter is
     * applied. A failed query returns emptyLongs.
     */
    public static long[] getAlbumSongIds(Context context, String m) {
        long result[] = emptyLongs;
        String keys[] = new String[]{Media._ID};
        String s = Media.ALBUM_ID + "=" + m;
        Cursor c = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, keys, s, null, Media.TRACK);
        if (c != null) {
            int len = c.getCount(), columnIndex;
            long list[] = new long[len];
            c.moveToFirst();
            try {
                columnIndex = c.getColumnIndexOrThrow(Media._ID);
            } catch (IllegalArgumentException notfound) {
                columnIndex = c.getColumnIndexOrThrow(Media._ID);
            }
            for (int i = 0; i < len; i++) {
                list[i] = c.getLong(columnIndex);
                c.moveToNext();
            }
            c.close();
            return list;
        } else
            return result;
    }

    /**
     * Works like getAlbumSongIds but matches on artist id. It still orders by track number, so
     * songs from different albums interleave by their track numbers.
     */
    public static long[] getArtistSongIds(Context context, String m) {
        long[] result = emptyLongs;
        String[] keys = new String[]{Media._ID};
        String s = Media.ARTIST_ID + "=" + m;
        Cursor c = queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, keys, s, null, Media.TRACK);
        if (c != null) {
            int len = c.getCount(), columnIndex;
            long[] list = new long[len];
            c.moveToFirst();
            try {
                columnIndex = c.getColumnIndexOrThrow(Media._ID);
            } catch (IllegalArgumentException notfound) {
                columnIndex = c.getColumnIndexOrThrow(Media._ID);
            }
            for (int i = 0; i < len; i++) {
                list[i] = c.getLong(columnIndex);
                c.moveToNext();
            }
            c.close();
            return list;
        } else
            return result;
    }

    /**
     * Formats a length in seconds, using the short resource format below one hour and the long one
     * from one hour on. The five arguments are hours, total minutes, minutes within the hour,
     * total seconds and seconds within the minute. 3725 gives 1, 62, 2, 3725 and 5, and the format
     * string uses the ones it needs.
     */
    public static String formatDuration(Context context, long durationseconds) {
        final String durationformat = context.getString(durationseconds < 3600L ? R.string.durationformatshort
                : R.string.durationformatlong);
        formatBuilder.setLength(0);
        final Object[] timeArgs = formatArgs;
        timeArgs[0] = durationseconds / 3600L;
        final long minutes = durationseconds / 60L;
        timeArgs[1] = minutes;
        timeArgs[2] = minutes % 60L;
        timeArgs[3] = durationseconds;
        timeArgs[4] = durationseconds % 60L;
        return formatter.format(durationformat, timeArgs).toString();
    }

    /**
     * Pauses only when the service reports that it is playing; failures are printed and otherwise
     * ignored.
     */
    public static void pauseIfPlaying() {
        MediaPlaybackControl plybackrv = playbackService;
        if (plybackrv != null) {
            try {
                if (plybackrv.isPlaying()) {
                    playbackService.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the queue with list and starts playback. A null list does nothing. Without a
     * service, a "reconnect_ser" event is posted on the default EventBus and nothing plays. An
     * empty list shows a toast. When fadeEnabled is set it is cleared and an event is logged. Any
     * later failure is swallowed.
     */
    public static void playAll(Context context, long[] list, int resumePos,
                               boolean shuffle) {
        if (list == null)
            return;
        MediaPlaybackControl plybackrv = playbackService;
        if (plybackrv == null) {
            EventBus.getDefault().post("reconnect_ser");
            return;
        }
        if (list.length == 0) {
            Toast.makeText(context, context.getString(R.string.emptyplaylist), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            MyApplication applic = MyApplication.instance;
            if (applic.fadeEnabled) {
                applic.fadeEnabled = false;
                MediaUtils.logEvent("video.player.music.action_savetime");
            }
            // Shuffle mode 1 is set before the queue, and with shuffle the start position passed
            // is -1.
            if (shuffle)
                plybackrv.setShuffleMode(1);
            long currentId = plybackrv.getTotalDuration();
            int currentQueuePosition = plybackrv.getQueueLength();
            // When resumePos is given and all three checks hold, play() continues without
            // resetting the queue. The checks are that getQueueLength returns resumePos, that
            // getTotalDuration equals list[resumePos], and that getQueue holds the same ids in the
            // same order.
            if (resumePos != -1 && currentQueuePosition == resumePos &&
                    currentId == list[resumePos] && Arrays.equals(list, plybackrv.getQueue())) {
                plybackrv.play();
                return;
            }
            // Otherwise the start index is -1 with shuffle, or else resumePos with negatives
            // raised to 0, so -1 becomes 0 and 3 stays 3.
            plybackrv.setQueueOrder(list, shuffle ? -1 : (resumePos < 0 ? 0 : resumePos));
            plybackrv.play();
        } catch (final Exception e) {
        }
    }

    public static void openAudioPreview(final Context context, final String f) {
        try {
            if (f == null || !new File(f).exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
                return;
            }
            final File file = new File(f);
            final Uri contentUri = FileProvider.getUriForFile(context, "uplayer.video.player.provider", file);
            Intent i;

            i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            Bundle sg = new Bundle();
            sg.putBoolean("showadinopenwith", false);
            i.putExtras(sg);
            i.setComponent(new ComponentName(context.getPackageName(), "android.video.player.audio.activ.Audio_preview"));

            i.setDataAndType(contentUri, "audio/*");
            context.startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH and plays the matches from position 0
     * without shuffle. Artist and album foci search those fields, song and playlist foci search
     * titles, and the genre focus searches album, artist and title. A null, generic or unknown
     * focus plays every filtered song for an empty query and searches all three fields otherwise.
     * A search with no matches gives null, which playAll ignores.
     */
    public static void handleSearchIntent(Context context, Intent intent) {
        if (intent == null)
            return;
        if (intent.getAction() != null && intent.getAction().compareTo(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) == 0) {
            String focus = intent.getStringExtra(MediaStore.EXTRA_MEDIA_FOCUS);
            String query = intent.getStringExtra(SearchManager.QUERY);
            long list[] = null;
            if (focus == null)
                list = query.isEmpty() ? searchSongIds(context, -1, null) : searchSongIds(context, 98, query);
            else if (focus.compareTo("vnd.android.cursor.item/*") == 0)
                list = query.isEmpty() ? searchSongIds(context, -1, null) : searchSongIds(context, 98, query);
            else if (focus.compareTo(MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE) == 0)
                list = searchSongIds(context, 98, query);
            else if (focus.compareTo(MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE) == 0)
                list = searchSongIds(context, 100, query);
            else if (focus.compareTo(MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE) == 0)
                list = searchSongIds(context, 101, query);
            else if (focus.compareTo(MediaStore.Audio.Media.ENTRY_CONTENT_TYPE) == 0)
                list = searchSongIds(context, 99, query);
            else if (focus.compareTo(MediaStore.Audio.Playlists.ENTRY_CONTENT_TYPE) == 0)
                list = searchSongIds(context, 99, query);
            else {
                list = query.isEmpty() ? searchSongIds(context, -1, null) : searchSongIds(context, 98, query);
            }
            playAll(context, list, 0, false);
        }
    }
}
