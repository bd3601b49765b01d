/*
 * Static helpers behind the video screens bind the video playback service and launch players, the
 * converter, sharing and file-access screens through intents. They also keep per-video progress
 * and the last played item in preferences, and build video and folder lists. Lists come either
 * from a file-system walk, where collect fills an insertion-ordered map of folder to name-sorted
 * files for toWrappers to flatten or toFolders to summarise, or from MediaStore rows that
 * readVideos filters for hidden and missing files. bindPlaybackService records each connection in
 * boundServices by context, Connection keeps the shared playbackService current, and
 * unbindPlaybackService clears it once no binding remains. Menu actions first reduce any selection
 * to paths with extractPaths, then run one action chosen by item id.
 */
package app.media.files;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.video.player.MyApplication;
import android.video.player.activity.fayalaccess;
import android.video.player.activity.poottukafiles;
import android.video.player.video.activity.ActivityConvert;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.services.videoflt;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.actions.FileUtils2;
import app.async.SimpleAsyncTask;
import app.dialog.listeners.MultiActionClickListener;
import app.lock.LockHelper;
import app.media.actions.ContextHolder;
import app.media.actions.MediaUtils;
import app.media.actions.PlaybackControlListener;
import app.media.model.ExcludedDirs;
import app.model.FileItem;
import app.model.FolderInfo;
import app.model.FolderItem;
import app.model.LastPlayed;
import app.player.model.Playlist;
import app.playlist.PlaylistManager;
import app.thumbnail.ThumbnailLoader;
import app.videoservice.ServiceBinder;
import formats.SupportedFormats;
import uplayer.video.player.R;

/**
 * Video files of the app: finding them (MediaStore and storage scans), playing them, the video
 * playback service connection, and the actions of the video menus.
 */
public final class MediaFiles {
    /**
     * Set by Connection when the service binds, and cleared on disconnect or when the last binding
     * is released, so it can be null at any time.
     */
    public static VideoPlaybackService playbackService;
    /** Connections to the video service, by the context that bound it. */
    public static final HashMap boundServices = new HashMap();
    public static Boolean screenshotInProgress = Boolean.FALSE;
    /**
     * Name ending that marks a locked video: collect looks for it in locked mode, and
     * handleMenuAction turns lock on such a path into unlocking.
     */
    public static final String LOCKED_SUFFIX = ".@__@";
    /**
     * One day in milliseconds; the L suffix makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Starts and binds the video playback service; playbackService is set before callback runs. */
    public static ContextHolder bindPlaybackService(Activity activity, ServiceConnection callback) {
        try {
            // An embedded activity binds through its parent, so the binding belongs to the outer
            // activity.
            Activity realActivity = activity.getParent() != null ? activity.getParent() : activity;
            ContextWrapper wrapper = new ContextWrapper(realActivity);
            // The service is started explicitly because bindService below passes flags 0, and
            // without BIND_AUTO_CREATE a bind does not create the service.
            wrapper.startService(new Intent(wrapper, VideoPlaybackService.class));
            ServiceConnection connection = new Connection(callback);
            // Only a successful bind is recorded; the returned holder is what
            // unbindPlaybackService takes back to find this connection.
            if (wrapper.bindService(new Intent(wrapper, VideoPlaybackService.class), connection, 0)) {
                boundServices.put(wrapper, connection);
                return new ContextHolder(wrapper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on a failed bind or on any exception; unbindPlaybackService accepts that null and
        // does nothing.
        return null;
    }

    public static void unbindPlaybackService(ContextHolder holder) {
        if (holder == null) {
            return;
        }
        // Removing the entry first means a second unbind with the same holder finds nothing and
        // returns instead of unbinding twice.
        ServiceConnection connection = (ServiceConnection) boundServices.remove(holder.context);
        if (connection == null) {
            return;
        }
        holder.context.unbindService(connection);
        // The shared reference is dropped only when no context holds a binding any more.
        if (boundServices.isEmpty()) {
            playbackService = null;
        }
    }

    /**
     * Wraps the caller's connection so the static playbackService is set before the callback hears
     * of the bind, and cleared only after it hears of the loss.
     */
    private static final class Connection implements ServiceConnection {
        final ServiceConnection callback;

        Connection(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder must be the app's ServiceBinder; any other binder type throws
            // ClassCastException here.
            playbackService = ((ServiceBinder) binder).service;
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
            playbackService = null;
        }
    }

    /** Fills the now-playing bar with the video the background service plays. */
    public static void updateMiniPlayer(View nowPlaying) {
        // Read once, so the checks and every use below see the same service object.
        VideoPlaybackService service = playbackService;
        if (service == null || service.currentPath == null) {
            nowPlaying.setVisibility(View.GONE);
            return;
        }
        nowPlaying.setVisibility(View.VISIBLE);
        ((TextView) nowPlaying.findViewById(R.id.title)).setText(new File(service.currentPath).getName());
        ((TextView) nowPlaying.findViewById(R.id.artist)).setText(new File(service.currentPath).getParentFile().getName());
        ImageView playPause = nowPlaying.findViewById(R.id.menu_playpause);
        playPause.setImageResource(service.isPlaying ? R.drawable.icon_pause : R.drawable.icon_play);
        // The play/pause and close buttons get PlaybackControlListener codes 3 and 2.
        playPause.setOnClickListener(new PlaybackControlListener(3));
        nowPlaying.findViewById(R.id.menu_close).setOnClickListener(new PlaybackControlListener(2));
        ThumbnailLoader.getInstance().load(nowPlaying.getContext(), service.currentPath, (ImageView) nowPlaying.findViewById(R.id.cover));
    }

    /** Opens the video player on paths[index]; saveList keeps the list as the last played one. */
    public static void playMedia(int index, Context context, ArrayList<String> paths, boolean saveList) {
        if (context == null || paths == null || paths.isEmpty()) {
            return;
        }
        // The list is handed to the player through the application object rather than the intent.
        // It is a copy, so later changes to paths do not reach the player.
        MyApplication.instance.pendingPlaylist = new ArrayList(paths);
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("currentpos", index);
        // sve_plylst tells the player whether to keep this list as the last played one.
        intent.putExtra("sve_plylst", saveList);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Plays the videos in the floating window, once the user allowed drawing over other apps. */
    public static void playInOverlay(Context context, ArrayList<String> paths) {
        // Without the draw-over-apps permission, the user is sent to this package's permission
        // page and nothing plays; the call must be made again after the permission is granted.
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context, R.string.overlay_permi, Toast.LENGTH_LONG).show();
            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
            return;
        }
        // As in playMedia, the list goes through the application object; the floating window
        // always starts at the first entry.
        MyApplication.instance.pendingPlaylist = new ArrayList(paths);
        Intent intent = new Intent(context, videoflt.class);
        intent.setAction("com.musicplayer.player.mp3player.white.ACTION_START");
        intent.putExtra("currentpos", 0);
        context.startService(intent);
    }

    /** Opens the cutter (toMp3 false, mode 681) or the audio extractor (true, mode 680) on the first video. */
    public static void openConverter(Context context, ArrayList<MediaWrapper> items, boolean toMp3) {
        // Only the first item is used; the other selected videos are ignored.
        if (items == null || items.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ActivityConvert.class);
        intent.putExtra("key_vidpath", items.get(0).path);
        intent.putExtra("oprtn", toMp3 ? 680 : 681);
        context.startActivity(intent);
    }

    public static void shareMedia(Context context, ArrayList<MediaWrapper> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaWrapper item : items) {
            // Each file is exposed through the app's FileProvider authority; getUriForFile throws
            // IllegalArgumentException for a path outside the provider's configured roots.
            uris.add(FileProvider.getUriForFile(context, "uplayer.video.player.provider", new File(item.path)));
        }
        if (uris.isEmpty()) {
            return;
        }
        // One file uses ACTION_SEND with a single stream extra, and several use
        // ACTION_SEND_MULTIPLE with a list, as each action expects.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Lets the chosen app read the content Uris of this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send)));
    }

    /** Dialog with name, place, size and date of a file or folder. */
    public static void showFileInfo(Context context, File file) {
        // Folders are sized by walking every file beneath them on the calling thread, which can
        // take a while for large trees.
        long size = file.isDirectory() ? folderSize(file) : file.length();
        String text = context.getString(R.string.title) + ": " + file.getName() + "\n"
                + context.getString(R.string.location) + ": " + file.getParent() + "\n"
                + context.getString(R.string.size) + ": " + Formatter.formatFileSize(context, size) + "\n"
                + context.getString(R.string.dateo) + ": " + DateFormat.getDateFormat(context).format(file.lastModified());
        new AlertDialog.Builder(context).setTitle(R.string.media_information).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Sums file lengths recursively; a folder whose listFiles returns null, or an empty folder,
     * adds 0.
     */
    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? folderSize(f) : f.length();
            }
        }
        return size;
    }

    /** Does a video menu item on the selected videos (MediaWrapper or FileItem) and ends the action. */
    public static void handleMenuAction(Context context, ArrayList items, int itemId, MenuActionListener listener) {
        // Any supported item type becomes a plain path. A null list or an empty result skips every
        // action, but the listener is still told below.
        ArrayList<String> paths = extractPaths(items);
        if (paths != null && !paths.isEmpty()) {
            ArrayList<MediaWrapper> media = new ArrayList<>();
            for (String path : paths) {
                media.add(new MediaWrapper(path));
            }
            if (itemId == R.id.action_play) {
                playMedia(0, context, paths, true);
            } else if (itemId == R.id.action_add_to_playlist) {
                PlaylistManager.addToPlaylist(context, paths);
            } else if (itemId == R.id.action_send) {
                shareMedia(context, media);
            } else if (itemId == R.id.action_delete) {
                startFileAccess(context, paths, 502);
            } else if (itemId == R.id.action_rename) {
                startFileAccess(context, paths, 501);
            } else if (itemId == R.id.action_lock && paths.get(0).endsWith(LOCKED_SUFFIX)) {
                onLockedMenuItemClick(context, media, itemId, null);
            } else if (itemId == R.id.action_lock) {
                LockHelper.lockVideos(context, media);
            } else if (itemId == R.id.action_popup) {
                playInOverlay(context, paths);
            } else if (itemId == R.id.action_video_cut || itemId == R.id.action_video_to_mp3) {
                openConverter(context, media, itemId == R.id.action_video_to_mp3);
            } else if (itemId == R.id.action_details) {
                showFileInfo(context, new File(paths.get(0)));
            }
        }
        // The listener is told in every case, including unknown item ids and empty selections.
        if (listener != null) {
            listener.onActionFinished();
        }
    }

    /** Menu of the locked videos: the lock item unlocks them (poottukafiles with operation 680). */
    public static void onLockedMenuItemClick(Context context, ArrayList<MediaWrapper> items, int itemId, MenuActionListener listener) {
        // Only the lock item with a non-empty list starts the unlock screen. Any other item, or an
        // empty list, falls back to handleMenuAction, which tells the listener itself.
        if (itemId == R.id.action_lock && items != null && !items.isEmpty()) {
            Intent intent = new Intent(context, poottukafiles.class);
            intent.putParcelableArrayListExtra("lckitms", items);
            intent.putExtra("oprtn", 680);
            context.startActivity(intent);
            if (listener != null) {
                listener.onActionFinished();
            }
        } else {
            // handleMenuAction sends locked lock requests back here only with a non-empty list,
            // which this method then handles directly, so the two calls do not loop.
            handleMenuAction(context, items, itemId, listener);
        }
    }

    /** Rename (501) or delete (502) through fayalaccess, which also handles SD-card access. */
    private static void startFileAccess(Context context, ArrayList<String> paths, int operation) {
        Intent intent = new Intent(context, fayalaccess.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("oprtn", operation);
        context.startActivity(intent);
    }

    /** Asks before hiding the folders from the video lists (kept in "vidhid"). */
    public static void confirmHideFolder(Context context, String[] paths) {
        // Full paths are copied; buildFileNamesText shows only their last component.
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(path);
        }
        // Hiding happens only when OK is pressed, through MultiActionClickListener with code 8 and
        // the paths.
        new AlertDialog.Builder(context).setTitle(R.string.hide).setMessage(buildFileNamesText(context, names))
                .setPositiveButton(android.R.string.ok, new MultiActionClickListener(8, paths, context))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The hidden video folders (empty when none were hidden; null when unreadable). */
    public static ArrayList<String> loadExcludedDirs(Context context) {
        // Stored as Gson JSON of ExcludedDirs under key_exclud_vid_dirv1, in the preferences file
        // named by MediaUtils.hiddenFolderName.
        String json = context.getSharedPreferences(MediaUtils.hiddenFolderName, Context.MODE_PRIVATE).getString("key_exclud_vid_dirv1", null);
        try {
            ExcludedDirs dirs = json == null ? null : new Gson().fromJson(json, ExcludedDirs.class);
            // A missing key, or JSON that parses to null, gives an empty list. Malformed JSON
            // returns null, which isHidden and collect both treat as no exclusions.
            return dirs == null ? new ArrayList<>() : dirs.dirs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The last played video ("lastplyed"), or null when there is none or its file is gone. */
    public static LastPlayed loadLastPlayed(SharedPreferences prefs) {
        try {
            // Gson returns null for the empty default, so a missing entry falls through to the
            // null result.
            LastPlayed lastPlayed = new Gson().fromJson(prefs.getString("lastplyed", ""), LastPlayed.class);
            // An entry whose file was deleted or moved is dropped rather than offered for resume.
            return lastPlayed != null && lastPlayed.path != null && new File(lastPlayed.path).exists() ? lastPlayed : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The last played list ("lastplylst"), or null. */
    public static Playlist loadLastPlaylist(SharedPreferences prefs) {
        try {
            Playlist playlist = new Gson().fromJson(prefs.getString("lastplylst", ""), Playlist.class);
            // A saved list with no items counts as none.
            return playlist != null && playlist.items != null && !playlist.items.isEmpty() ? playlist : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** "1.name" lines of the files, for confirmations. */
    public static String buildFileNamesText(Context context, ArrayList files) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            // Every line, the first included, starts with a newline, and numbering starts at 1.
            // Entries go through String.valueOf, so File and String entries both work. Example:
            // /a/x.mp4 and /b/y.mkv give newline, 1.x.mp4, newline, 2.y.mkv.
            text.append("\n").append(i + 1).append(".").append(new File(String.valueOf(files.get(i))).getName());
        }
        return text.toString();
    }

    public static long daysAgoMillis(int days) {
        // days is widened to long by the multiplication with DAY, so large counts do not overflow
        // int. Example: 7 gives now minus 604800000 ms.
        return System.currentTimeMillis() - days * DAY;
    }

    /** Paths of MediaWrapper, FileItem or String entries; null for a null list. */
    public static ArrayList<String> extractPaths(ArrayList items) {
        if (items == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        // Output keeps the input order.
        for (Object item : items) {
            if (item instanceof MediaWrapper) {
                paths.add(((MediaWrapper) item).path);
            } else if (item instanceof FileItem) {
                paths.add(((FileItem) item).getPath());
            } else if (item != null) {
                paths.add(item.toString());
            }
        }
        return paths;
    }

    /** Thumbnail frame time in µs from a duration in ms: the middle, at most 10 s in. */
    public static long parseSizeLimit(String durationMs) {
        try {
            // Example: "30000" halves to 15000, is capped at 10000 and gives 10000000 µs; "8000"
            // gives 4000000 µs.
            return Math.min(Long.parseLong(durationMs) / 2, 10000L) * 1000L;
        } catch (Exception e) {
            // A null or non-numeric duration gives 0, the start of the video.
            return 0;
        }
    }

    /**
     * Returns the _ID of the MediaStore video whose DATA equals path exactly; -1 when no row
     * matches, the cursor is null or the query throws. try-with-resources closes the cursor.
     */
    public static long findVideoIdByPath(String path, ContentResolver resolver) {
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Any scheme other than file, content and android.resource counts as network, so http and rtsp
     * do, and so does any unknown scheme; a null Uri or one without a scheme does not.
     */
    public static boolean isNetworkUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return scheme != null && !scheme.equalsIgnoreCase("file") && !scheme.equalsIgnoreCase("content")
                && !scheme.equalsIgnoreCase("android.resource");
    }

    /** File path of a file, MediaStore or storage-document Uri, else null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // External-storage document ids are split at the first colon into volume and relative
            // path. primary maps to the shared storage directory and any other volume to /storage/
            // plus its id. Example: primary:Movies/a.mp4 becomes the shared storage path plus
            // /Movies/a.mp4.
            if (DocumentsContract.isDocumentUri(context, uri) && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
                String root = "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
                // An id with no colon names just the volume root.
                return split.length > 1 ? root + "/" + split[1] : root;
            }
            // Other Uris are asked for their DATA column; a provider that lacks it throws or
            // returns no row, and both give null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Saves where playback of key stopped; the last 10 s count as finished. */
    public static void saveProgress(String key, long position, long duration, SharedPreferences prefs, boolean commit) {
        // Within 10 s of the end, or at or past it, the video counts as watched and its progress
        // is reset. With a non-negative position this also catches duration 0 before the division
        // below.
        if (duration - position <= 10000) {
            resetProgress(key, prefs, commit);
            return;
        }
        // Two entries per key: key plus prog100 holds whole percent, and key plus prog the
        // position. Example: 30000 of 120000 stores 25 and 30000.
        SharedPreferences.Editor editor = prefs.edit().putInt(key + "prog100", (int) (position / (float) duration * 100)).putLong(key + "prog", position);
        // commit writes synchronously and returns a result; apply queues the write and returns at
        // once.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void resetProgress(String key, SharedPreferences prefs, boolean commit) {
        // A null key or null prefs ends quietly.
        if (key == null || prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().putInt(key + "prog100", 0).putLong(key + "prog", 0);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    // ---- finding videos ----

    static boolean isVideo(String name) {
        // The extension is taken from the last dot, dot included, lowercased, and looked up in
        // SupportedFormats.extensions; a name with no dot is never a video. Example: Clip.MP4
        // checks .mp4.
        int dot = name.lastIndexOf('.');
        return dot >= 0 && SupportedFormats.extensions.contains(name.substring(dot).toLowerCase());
    }

    /** Storage roots: the shared storage and every removable volume. */
    static ArrayList<File> storageRoots(Context context) {
        ArrayList<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        for (File dir : context.getExternalFilesDirs(null)) {
            // App-specific folders sit under each volume's Android/data, so cutting the path there
            // gives that volume's root. The shared storage root found this way is skipped as a
            // duplicate because File compares by path, and null entries for unavailable volumes
            // are ignored.
            if (dir != null && dir.getPath().contains("/Android/data")) {
                File root = new File(dir.getPath().substring(0, dir.getPath().indexOf("/Android/data")));
                if (!roots.contains(root)) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    /**
     * With hidden items not shown, any path with a component starting with a dot is hidden. A path
     * is also hidden when it exactly matches an entry of the hidden-folder list; that match does
     * not extend to sub-folders.
     */
    private static boolean isHidden(String path, boolean showHidden, ArrayList<String> excluded) {
        return (!showHidden && path.contains("/.")) || (excluded != null && excluded.contains(path));
    }

    /**
     * Collects, per folder, the videos (or with locked the locked files) under dir. Hidden folders
     * are skipped unless shown, hidden-listed folders always; locked files are looked for everywhere.
     */
    private static void collect(File dir, SimpleAsyncTask task, boolean recursive, boolean locked, boolean showHidden,
                                ArrayList<String> excluded, Map<File, ArrayList<File>> out) {
        // Checked on entering each folder, so cancelling stops the walk at the next folder, while
        // the current folder's loop still finishes.
        if (task != null && task.cancelled) {
            return;
        }
        File[] files = dir.listFiles();
        // Unreadable folders are skipped. Listed hidden folders are skipped together with their
        // whole subtree, except in locked mode, where the list is ignored.
        if (files == null || (!locked && excluded != null && excluded.contains(dir.getPath()))) {
            return;
        }
        ArrayList<File> found = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders named Android are never entered. Dot folders are entered only in locked
                // mode or when hidden items are shown, and a non-recursive call lists just this
                // folder's files.
                if (recursive && (locked || showHidden || !file.getName().startsWith(".")) && !file.getName().equals("Android")) {
                    collect(file, task, true, locked, showHidden, excluded, out);
                }
            } else if (locked ? file.getName().endsWith(LOCKED_SUFFIX) : isVideo(file.getName()) && (showHidden || !file.getName().startsWith("."))) {
                found.add(file);
            }
        }
        // Folders without matches get no entry. Sub-folders are put before their parent because
        // recursion finishes first, so the map holds folders in depth-first post-order.
        if (!found.isEmpty()) {
            // Case-insensitive by name, so a.mp4 sorts before B.mp4.
            Collections.sort(found, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            out.put(dir, found);
        }
    }

    private static Map<File, ArrayList<File>> scanStorage(Context context, SimpleAsyncTask task, boolean locked) {
        Map<File, ArrayList<File>> out = new LinkedHashMap<>();
        // Both settings are read once per scan and passed down, not read again for each folder.
        boolean showHidden = ActionSheet.getInstance(context).isShowHidden();
        ArrayList<String> excluded = loadExcludedDirs(context);
        // Roots are walked in storageRoots order, shared storage first.
        for (File root : storageRoots(context)) {
            collect(root, task, true, locked, showHidden, excluded, out);
        }
        return out;
    }

    /**
     * Flattens the per-folder lists in map order, keeping files modified at or after newerThan; 0
     * keeps every file, since lastModified is never negative.
     */
    private static ArrayList<MediaWrapper> toWrappers(Iterable<ArrayList<File>> lists, long newerThan) {
        ArrayList<MediaWrapper> items = new ArrayList<>();
        for (ArrayList<File> files : lists) {
            for (File file : files) {
                if (file.lastModified() >= newerThan) {
                    items.add(new MediaWrapper(file.getPath()));
                }
            }
        }
        return items;
    }

    /**
     * Each folder becomes a FolderInfo with its name, path, video count, total bytes and newest
     * modification time. The last flag is set when the folder path does not start with the shared
     * storage path.
     */
    private static ArrayList<FolderItem> toFolders(Context context, Map<File, ArrayList<File>> folders) {
        ArrayList<FolderItem> items = new ArrayList<>();
        String mainRoot = Environment.getExternalStorageDirectory().getPath();
        for (Map.Entry<File, ArrayList<File>> entry : folders.entrySet()) {
            // Example: files of 10 and 20 bytes modified at 5 and 9 give size 30 and date 9.
            long size = 0, date = 0;
            for (File file : entry.getValue()) {
                size += file.length();
                date = Math.max(date, file.lastModified());
            }
            String path = entry.getKey().getPath();
            items.add(new FolderItem(new FolderInfo(entry.getKey().getName(), path, entry.getValue().size(), size, date, !path.startsWith(mainRoot))));
        }
        // Folder lists use the sort order saved under list code 4.
        Collections.sort(items, new MediaSortComparator(app.util.MediaUtils.getSavedSortOrder(context, 4), 2));
        return items;
    }

    /** Orders videos by the saved sort of a folder's list: name 106, date 108, size 110, location 112; odd codes descend. */
    static ArrayList<MediaWrapper> sortVideos(Context context, ArrayList<MediaWrapper> items) {
        // Codes are tested from the top down, so any code of 112 or more compares paths, and any
        // code below 108 compares names. Example: 109 sorts by date and, being odd, newest first.
        int code = app.util.MediaUtils.getSavedSortOrder(context, 5);
        java.util.Comparator<MediaWrapper> c = code >= 112 ? (a, b) -> a.path.compareToIgnoreCase(b.path)
                : code >= 110 ? (a, b) -> Long.compare(a.size, b.size)
                : code >= 108 ? (a, b) -> Long.compare(a.dateModified, b.dateModified) : (a, b) -> a.name.compareToIgnoreCase(b.name);
        Collections.sort(items, code % 2 == 0 ? c : c.reversed());
        return items;
    }

    /** Every video on the storage. */
    public static ArrayList<MediaWrapper> scanStorageVideos(Context context, SimpleAsyncTask task) {
        // A cut-off of 0 keeps every file found.
        return toWrappers(scanStorage(context, task, false).values(), 0);
    }

    /** Videos on the storage changed in the last 7 days, newest first. */
    public static ArrayList<MediaWrapper> scanMediaLastWeek(Context context, SimpleAsyncTask task) {
        // The cut-off uses file modification time, not the MediaStore date added that
        // queryRecentVideos uses.
        ArrayList<MediaWrapper> items = toWrappers(scanStorage(context, task, false).values(), daysAgoMillis(7));
        // Comparing b before a puts the newest first.
        Collections.sort(items, (a, b) -> Long.compare(b.dateModified, a.dateModified));
        return items;
    }

    /** Folders holding videos, or with locked the folders holding locked videos. */
    public static ArrayList<FolderItem> findMediaFolders(SimpleAsyncTask task, Context context, boolean locked) {
        // In locked mode, folders holding locked files are reported and the hidden-folder list is
        // ignored.
        return toFolders(context, scanStorage(context, task, locked));
    }

    /**
     * Videos at the given paths: a video file itself, the videos of a folder, and with recursive
     * those of its sub-folders too. kind is the caller's list (4 folders, 5 one folder, 6 explorer).
     */
    public static ArrayList scanMediaPaths(SimpleAsyncTask task, Context context, String[] paths, int kind, boolean recursive) {
        Map<File, ArrayList<File>> out = new LinkedHashMap<>();
        boolean showHidden = ActionSheet.getInstance(context).isShowHidden();
        ArrayList<String> single = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            if (file.isDirectory()) {
                // Folders given explicitly are walked without the hidden-folder list, so a listed
                // folder still shows its own videos here; paths that are neither folders nor
                // videos are dropped.
                collect(file, task, recursive, false, showHidden, null, out);
            } else if (isVideo(file.getName())) {
                single.add(path);
            }
        }
        // Videos from folders come first, in walk order, then single files in the order given.
        ArrayList<MediaWrapper> items = toWrappers(out.values(), 0);
        for (String path : single) {
            items.add(new MediaWrapper(path));
        }
        // Only kind 5 is re-sorted by the saved folder-list order; other kinds keep walk order.
        return kind == 5 ? sortVideos(context, items) : items;
    }

    /** Videos of a results folder, newest first. */
    public static ArrayList<MediaWrapper> scanMediaNames(SimpleAsyncTask task, Context context, String[] folders) {
        // The saved-order sort applied inside scanMediaPaths is replaced by newest first here.
        ArrayList<MediaWrapper> items = scanMediaPaths(task, context, folders, 5, false);
        Collections.sort(items, (a, b) -> Long.compare(b.dateModified, a.dateModified));
        return items;
    }

    /** The locked files of the folders. */
    public static ArrayList<MediaWrapper> listLockedFiles(Context context, String[] folders) {
        Map<File, ArrayList<File>> out = new LinkedHashMap<>();
        for (String folder : folders) {
            // Each folder is searched for locked files without recursion and with dot names
            // included. No task is passed, so the search cannot be cancelled.
            collect(new File(folder), null, false, true, true, null, out);
        }
        return toWrappers(out.values(), 0);
    }

    /** Paths of the videos in the folders, by name. */
    public static ArrayList<String> getVideosInFolders(Context context, String[] folders) {
        // Kind 5 applies the saved folder-list sort before the paths are taken out; with no task
        // the scan cannot be cancelled.
        return extractPaths(scanMediaPaths(null, context, folders, 5, false));
    }

    // ---- MediaStore ----

    private static Cursor queryVideos(Context context, String selection, String[] args, String order) {
        // Only the DATA column, the file path, is requested; readVideos reads it at index 0.
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, selection, args, order);
    }

    /** Video files MediaStore lists, skipping hidden ones and files that are gone. */
    private static ArrayList<File> readVideos(Context context, SimpleAsyncTask task, Cursor cursor) {
        ArrayList<File> files = new ArrayList<>();
        if (cursor == null) {
            return files;
        }
        boolean showHidden = ActionSheet.getInstance(context).isShowHidden();
        ArrayList<String> excluded = loadExcludedDirs(context);
        try {
            // Cancelling stops reading at the next row, and the files read so far are still
            // returned.
            while (cursor.moveToNext() && (task == null || !task.cancelled)) {
                String path = cursor.getString(0);
                File file = path == null ? null : new File(path);
                // A file is dropped if it no longer exists, or if isHidden rejects its own path or
                // its folder's path.
                if (file != null && file.exists() && !isHidden(path, showHidden, excluded) && !isHidden(file.getParent(), showHidden, excluded)) {
                    files.add(file);
                }
            }
        } finally {
            // The cursor is closed here even when reading fails, so callers hand it over and must
            // not close it themselves.
            cursor.close();
        }
        return files;
    }

    /** Folders with videos as MediaStore knows them (quick first load). */
    public static ArrayList<FolderItem> loadVideoFolders(Context context, SimpleAsyncTask task) {
        Map<File, ArrayList<File>> folders = new LinkedHashMap<>();
        // Rows come ordered by path, so the insertion-ordered map holds folders in path order
        // until toFolders re-sorts them.
        for (File file : readVideos(context, task, queryVideos(context, null, null, MediaStore.Video.Media.DATA))) {
            ArrayList<File> list = folders.get(file.getParentFile());
            if (list == null) {
                // Each folder gets its list the first time one of its files appears; the parent
                // File keys match by path.
                folders.put(file.getParentFile(), list = new ArrayList<>());
            }
            list.add(file);
        }
        return toFolders(context, folders);
    }

    /** Videos MediaStore added in the last 7 days, newest first. */
    public static ArrayList<MediaWrapper> queryRecentVideos(Context context, SimpleAsyncTask task) {
        ArrayList<MediaWrapper> items = new ArrayList<>();
        // DATE_ADDED is in seconds, hence the millisecond cut-off is divided by 1000. Example: a
        // cut-off of 395200000 ms becomes 395200.
        for (File file : readVideos(context, task, queryVideos(context, MediaStore.Video.Media.DATE_ADDED + ">=?",
                new String[]{String.valueOf(daysAgoMillis(7) / 1000)}, MediaStore.Video.Media.DATE_ADDED + " DESC"))) {
            items.add(new MediaWrapper(file.getPath()));
        }
        return items;
    }

    /** Videos MediaStore lists directly in the folders, by path. */
    public static ArrayList<MediaWrapper> queryVideosInFolders(SimpleAsyncTask task, Context context, String[] folders) {
        ArrayList<MediaWrapper> items = new ArrayList<>();
        for (String folder : folders) {
            // LIKE on folder plus /% also matches files in deeper sub-folders, and _ or % in a
            // folder name act as wildcards, so the exact parent check below keeps only direct
            // children.
            for (File file : readVideos(context, task, queryVideos(context, MediaStore.Video.Media.DATA + " LIKE ?",
                    new String[]{folder + "/%"}, MediaStore.Video.Media.DATA))) {
                if (folder.equals(file.getParent())) {
                    items.add(new MediaWrapper(file.getPath()));
                }
            }
        }
        // The videos of all given folders are merged, then sorted by the saved folder-list order.
        return sortVideos(context, items);
    }

    /** Subtitle text size (sp) and colour chosen in the subtitle style dialog. */
    public static app.player.model.SubtitleStyle loadSubtitleStyle(SharedPreferences prefs) {
        // Defaults are 20 sp and opaque white, 0xFFFFFFFF in ARGB.
        return new app.player.model.SubtitleStyle(prefs.getInt("sub_txt_size", 20), prefs.getInt("sub_txt_color", 0xFFFFFFFF));
    }

    /** Plays paths[index] on the connected cast device through the app's local media server. */
    public static void startRemotePlayback(int index, Activity activity, ArrayList paths, boolean saveList) {
        com.google.android.gms.cast.framework.CastSession session =
                com.google.android.gms.cast.framework.CastContext.getSharedInstance(activity).b().c();
        // Without a connected cast session, or with an index outside the list, nothing happens.
        if (session == null || paths == null || index < 0 || index >= paths.size()) {
            return;
        }
        // Entries must be String paths; any other type throws ClassCastException here.
        String path = (String) paths.get(index);
        // The app's media server is started before the stream URL for this path is handed to the
        // session's remote media client.
        app.cast.CastMediaHelper.startServer(activity);
        session.getRemoteMediaClient().q(app.cast.CastMediaHelper.buildMediaInfo(app.cast.CastMediaHelper.getStreamUrl(activity, path), path));
    }
}
