/*
 * Runs one of many background jobs, chosen by the integer kind, against a single target object
 * such as a service, activity, fragment, settings holder or frame loader. doInBackground does the
 * work off the UI thread, either directly or through queryItems and runQuery. onPreExecute shows
 * refresh spinners or progress views, and onProgressUpdate reports progress for the two duplicate
 * scans. onPostExecute applies the result to the target, sending list results through
 * publishResults. Every branch casts the target without checking, so kind and target type must
 * agree; the typed constructors at the end fix that pairing for most kinds.
 */
package app.media.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.video.player.FileOperation.service.CopyService;
import android.video.player.audio.activ.Activity_search;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.extras.GenreItem;
import android.video.player.extras.ServiceCallbacks;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.db.AppDatabase;
import android.video.player.video.obj.MediaWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actions.CopyNotifier;
import app.actions.DialogClickHandler;
import app.actions.MediaComparator;
import app.async.SimpleAsyncTask;
import app.captions.FileNameHelper;
import app.file.FileOperationTask;
import app.fragments.AlbumFragment;
import app.fragments.AlbumsFragment;
import app.fragments.ArtistFragment;
import app.fragments.DuplicateFragment;
import app.fragments.IdLabelPair;
import app.fragments.QueueFragment;
import app.fragments.SongsFragment;
import app.fragments.SwipeListFragment;
import app.fragments.TaskRunnable;
import app.fragments.TrackListFragment;
import app.fragments.TrackListFragment2;
import app.library.FolderListFragment;
import app.library.IntStringPair;
import app.library.LockedFolderFragment;
import app.library.LockedFoldersFragment;
import app.library.PlaylistFragment;
import app.library.RecentVideosFragment;
import app.library.VideoCutResultFragment;
import app.media.actions.MusicUtils;
import app.media.files.ActionSheet;
import app.media.files.MediaFiles;
import app.media2.MediaPlaybackControl;
import app.playlist.PlaylistUtils;
import app.playlist2.PlaylistDao;
import app.playlist2.model.MediaItem;
import app.playlist2.model.PlaylistEntry;
import app.queue.QueueLoader;
import app.subtitle.AudioDelaySettings;
import app.subtitle.DelaySnapshot;
import app.thumbnail.FramePreviewLoader;
import app.trimmer.ResultFragment;
import app.ui.playlist.PlaylistDetailFragment;
import app.ui.playlist.SortComparator;
import app.ui.playlist.SwipeRecyclerFragment;
import app.util.MediaUtils;
import app.video.list.LockedVideoAdapter;
import app.video.list.PlaylistDetailsAdapter;
import app.model.FolderItem;
import app.model.LastPlayed;
import app.model.MediaInfo2;

import com.admob.ads.FFmpegMeta;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import entity.PlaylistDetail;

import org.apache.commons.io.FilenameUtils;
import org.mozilla.universalchardet.UniversalDetector;

import request.CopyRequest;
import request.TransferRequest;

import uplayer.video.player.R;
import org.greenrobot.eventbus.EventBus;

/**
 * Each callback switches on kind again, so one instance carries a single job through the
 * pre-execute, background, progress and post-execute stages. Many branches poll the inherited
 * cancelled flag so they can stop early and skip touching the UI.
 */
public final class MediaTask extends SimpleAsyncTask {
    // Selects which job this task runs for its target.
    public int kind;
    /**
     * The object the job reads from and writes results into. Its runtime type must match kind,
     * because each branch casts it directly and a mismatch throws ClassCastException.
     */
    public final Object target;

    /**
     * Direct form used for kinds that have no typed constructor: 0 (copy service), 13 (playback
     * service), 15 (video activity), 16 (dialog handler) and 26 (frame loader). Kind 15 itself
     * builds a kind 26 task this way.
     */
    public MediaTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Object items = null;

        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            // Copy or move of the service's pending files into targetDir. The action string picks
            // both the request type and the last FileOperationTask argument: 0 with CopyRequest, 1
            // with TransferRequest. Any other action does nothing here.
            case 0: {
                CopyService service = (CopyService) parent;
                String action = service.currentAction;
                if (!action.equals("com.uplayer.action.COPY")) {
                    if (action.equals("com.uplayer.action.MOVE")) {
                        ServiceCallbacks store = MediaUtils.createServiceCallbacks(service);
                        FileOperationTask task = new FileOperationTask(service, new CopyNotifier(service), this, CopyService.notificationHelper, 1);
                        store.processEntry(task, new TransferRequest(service.targetDir, service.pendingFiles));
                    }
                } else {
                    ServiceCallbacks store = MediaUtils.createServiceCallbacks(service);
                    FileOperationTask task = new FileOperationTask(service, new CopyNotifier(service), this, CopyService.notificationHelper, 0);
                    store.processEntry(task, new CopyRequest(service.targetDir, service.pendingFiles));
                }

                // Returned for every action, including unmatched ones, so onPostExecute always
                // posts the file-change event and stops the service.
                return Boolean.TRUE;
            }
            // Kinds 1, 14, 18 and 21 go through runQuery with the execute arguments as query
            // strings. Kinds 2, 3, 19, 20 and 22 to 25 go through queryItems. Both helpers switch
            // on kind again.
            case 1:
                items = this.runQuery(((String[]) params));
                break;
            case 2:
                items = queryItems();
                break;
            case 3:
                items = queryItems();
                break;
            case 4:
                // Kinds 4 to 6 return a cursor, or whatever null the helper yields, and
                // onPostExecute hands it unchanged to the fragment's adapter.
                items = MusicUtils.querySongsSorted(((AlbumFragment) parent).getActivity());
                break;
            case 5:
                items = MusicUtils.queryCategory(((AlbumsFragment) parent).getContext(), 101);
                break;
            case 6:
                items = MusicUtils.queryCategory(((ArtistFragment) parent).getContext(), 100);
                break;
            // Builds one GenreItem per genre row and runs a second query per genre to count its
            // members. Cancellation is checked before the category query and before each row. If
            // cancelled mid-scan, the cursor is closed and control falls to items = null, so a
            // partial list is never delivered.
            case 7:
                if (!this.cancelled) {
                    Cursor cursor = MusicUtils.queryCategory(((SwipeListFragment) parent).getActivity(), 102);
                    if (cursor != null) {
                        ArrayList genres = new ArrayList<>();

                        while (true) {
                            if (!cursor.moveToNext()) {
                                cursor.close();
                                return genres;
                            }

                            if (this.cancelled) {
                                cursor.close();
                                break;
                            }

                            GenreItem genre = null;
                            // A failure while reading one genre is printed, and the loop continues
                            // with the next row.
                            try {
                                long genreId = cursor.getLong(0);
                                genre = new GenreItem(genreId, cursor.getString(1));
                                // Only the display-name column is projected because only the row
                                // count of this member query is used.
                                Cursor members = ((SwipeListFragment) parent).getContext().getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), new String[]{"_display_name"}, null, null, null);
                                if (members != null) {
                                    // trackCount is set only when the genre has at least one member
                                    // row. An empty genre keeps GenreItem's default count.
                                    if (members.moveToFirst()) {
                                        genre.trackCount = members.getCount();
                                    }

                                    members.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            genres.add(genre);
                        }
                    }
                }

                items = null;
                break;
            // Songs shorter than 60000 ms, that is one minute, filtered by the shared exclusion
            // clause and ordered case-insensitively by title.
            case 8: {
                Context context = ((TrackListFragment) parent).getContext();
                StringBuilder selClause = new StringBuilder();
                selClause.append("duration < 60000");
                MusicUtils.appendExclusionFilter(context, selClause, true);
                Cursor cursor = MusicUtils.queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicUtils.songProjection, selClause.toString(), null, "LOWER(title) ");
                items = cursor;
                break;
            }
            // Finds audio entries whose DuplicateFragment.md5Of values match. The first pass
            // stores one hash and one row id per media row and publishes progress. The second pass
            // compares every pair, so cost grows with the square of the row count.
            case 9: {
                DuplicateFragment fragment = (DuplicateFragment) parent;
                Context context = fragment.getContext();
                String[] pathMd5 = new String[0];
                Long[] dupFiles = new Long[0];
                Cursor cursor = MusicUtils.queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.getCount() == 0) {
                            // An empty media table returns null, which onPostExecute shows as the
                            // no-duplicates message. The finally block still closes the cursor on
                            // this early return.
                            return null;
                        }

                        int count = cursor.getCount();
                        pathMd5 = new String[count];
                        dupFiles = new Long[count];
                        for (int a = 0; a < count; a++) {
                            if (this.cancelled) {
                                return null;
                            }

                            // A fresh cursor sits before its first row, so advancing before each
                            // read keeps the row index in step with a across rows 0 to count-1.
                            cursor.moveToNext();
                            // Progress uses float division before scaling. For count 200 and a 50,
                            // 50/200*100 gives 25. The last in-loop value stays below 100, and the
                            // full 100 is sent after the loop with an empty label.
                            this.publishProgress(new IdLabelPair[]{new IdLabelPair(((int) (((float) a / count) * 100.0F)), cursor.getString(0))});
                            pathMd5[a] = DuplicateFragment.md5Of(fragment, cursor.getString(0));
                            dupFiles[a] = cursor.getLong(1);
                        }
                        this.publishProgress(new IdLabelPair[]{new IdLabelPair(100, "")});
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }

                    // Collect the ids of every song whose hash matches another one.
                    ArrayList duplicates = new ArrayList<>();
                    int length = pathMd5.length;
                    int n = 0;
                    outer:
                    while (true) {
                        // When the outer scan ends, any collected ids are stored on the fragment
                        // as selectedIds, and a cursor over just those songs is returned. With no
                        // matches, control breaks to the trailing return null.
                        if (n >= length) {
                            if (duplicates.size() > 0) {
                                fragment.selectedIds = new Long[duplicates.size()];
                                fragment.selectedIds = ((Long[]) duplicates.toArray(fragment.selectedIds));
                                return MusicUtils.querySongsByIds(fragment.getContext(), fragment.selectedIds);
                            }
                            break;
                        }

                        // Cancellation in either loop exits to the trailing return null, which
                        // discards any partial matches.
                        if (this.cancelled) {
                            break;
                        }

                        String curretnDurHash = pathMd5[n];
                        // Entries whose hash is the empty string are skipped as the outer element,
                        // so they never start a match.
                        if (!curretnDurHash.equals("")) {
                            boolean uiid = false;
                            for (int x = 0; x < length; x++) {
                                if (this.cancelled) {
                                    break outer;
                                }

                                // Trace for hashes [A,B,A,C,B] and ids [10,11,12,13,14]. n=0
                                // matches x=2 and adds 10 and 12. n=1 matches x=4 and adds 11 and
                                // 14. Later rows only find ids already present. The result is
                                // [10,12,11,14]. The uiid flag adds the outer id once per row, and
                                // contains() stops repeats across rows.
                                if (n != x && pathMd5[x].equals(curretnDurHash)) {
                                    if (!uiid) {
                                        if (!duplicates.contains(dupFiles[n])) {
                                            duplicates.add(dupFiles[n]);
                                        }

                                        uiid = true;
                                    }

                                    if (!duplicates.contains(dupFiles[x])) {
                                        duplicates.add(dupFiles[x]);
                                    }
                                }
                            }
                        }

                        n++;
                    }
                }

                return null;
            }
            // Builds a QueueLoader over the playback service's queue, and onPostExecute treats it
            // as a Cursor. If construction throws, items stays null.
            case 10:
                if (!this.cancelled) {
                    try {
                        items = new QueueLoader(((QueueFragment) parent).getContext(), MusicUtils.playbackService, ((QueueFragment) parent).projection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 11:
                items = MusicUtils.queryRecentSongs(((TrackListFragment2) parent).getContext());
                break;
            case 12:
                items = MusicUtils.querySongsSorted(((SongsFragment) parent).getContext());
                break;
            // The default playlist is found by the name getDefaultPrefValue returns. A lookup
            // result of 0 means it is missing, so it is created with a sort order one above the
            // current maximum.
            case 13: {
                MediaPlaybackService service = (MediaPlaybackService) parent;
                PlaylistUtils.ensureReady(service);
                long currentTrack = service.getCurrentTrackId();
                long playlistId = AppDatabase.getInstance(service).playlistDao().getPlaylistIdByName(app.media.actions.MediaUtils.getDefaultPrefValue(service));
                if (playlistId == 0L) {
                    String playlistName = app.media.actions.MediaUtils.getDefaultPrefValue(service);
                    int sortOrder = AppDatabase.getInstance(service).playlistDao().getMaxPlaylistSortOrder() + 1;
                    MediaItem defaultPlaylist = new MediaItem(playlistName, sortOrder);
                    // insertPlaylists returns the new row ids, and element 0 belongs to the single
                    // playlist just inserted.
                    playlistId = AppDatabase.getInstance(service).playlistDao().insertPlaylists(defaultPlaylist)[0];
                }

                boolean songExist;
                try {
                    // Any positive count means the track is already in the playlist, so the branch
                    // below removes it instead of adding it.
                    if (AppDatabase.getInstance(service).playlistDao().countSongInPlaylist(currentTrack, playlistId) > 0) {
                        songExist = true;
                    } else {
                        songExist = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    songExist = false;
                }

                // Toggles the current track in the default playlist.
                if (songExist) {
                    // Removal drives the DAO's shared delete statement by hand. It is acquired,
                    // given the playlist id as parameter 1 and the track id as parameter 2, and
                    // executed inside a transaction. It is released in the outer finally, so it
                    // goes back even if the update throws.
                    PlaylistDao playlistDao = AppDatabase.getInstance(service).playlistDao();
                    RoomDatabase database = (RoomDatabase) playlistDao.database;
                    database.assertNotSuspendingTransaction();
                    SharedSQLiteStatement statement = (SharedSQLiteStatement) playlistDao.deleteSongStatement;
                    SupportSQLiteStatement sqLiteStatement = statement.acquire();
                    sqLiteStatement.bindLong(1, playlistId);
                    sqLiteStatement.bindLong(2, currentTrack);
                    try {
                        database.beginTransaction();
                        try {
                            sqLiteStatement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        statement.release(sqLiteStatement);
                    }
                } else {
                    PlaylistUtils.addTracksToPlaylist(service, playlistId, new long[]{currentTrack});
                }

                // Posted after either branch. Kind 16 posts the same string after creating a
                // playlist. onPostExecute then asks the service to refresh its queue.
                EventBus.getDefault().post("playslschnged");
                return null;
            }
            case 14:
                items = this.runQuery(((String[]) params));
                break;
            // Releases the activity's player. If a frame preview loader is pending, a separate
            // kind 26 task is started for it, and that task reaches the default branch. Errors are
            // printed, and the result is always null; onPostExecute has no case for 15.
            case 15:
                try {
                    VideoActivity activity = (VideoActivity) parent;
                    VideoActivity.releasePlayerOnExit(activity);
                    if (activity.pendingTask != null) {
                        FramePreviewLoader loader = activity.pendingTask;
                        new MediaTask(26, loader).execute(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                items = null;
                break;
            // Creates a playlist named from the dialog's EditText, placed after the highest
            // existing sort order, and adds the handler's track ids to it. The return value of
            // addTracksToPlaylist is cast to Integer in onPostExecute and shown in a toast when
            // positive.
            case 16: {
                DialogClickHandler handler = (DialogClickHandler) parent;
                PlaylistUtils.ensureReady((Context) handler.owner);
                String playlistName = ((EditText) handler.target).getText().toString();
                Context context = (Context) handler.owner;
                int sortOrder = AppDatabase.getInstance(context).playlistDao().getMaxPlaylistSortOrder() + 1;
                MediaItem playlist = new MediaItem(playlistName, sortOrder);
                items = PlaylistUtils.addTracksToPlaylist(context, AppDatabase.getInstance(context).playlistDao().insertPlaylists(playlist)[0], (long[]) handler.data);
                break;
            }
            case 17: {
                // The subtitle path is the first execute argument. With no arguments nothing
                // happens and the result is null.
                String[] paths = (String[]) params;
                if (paths != null && paths.length != 0) {
                    try {
                        File file = new File(paths[0]);
                        // The file is opened twice. The first stream is consumed and closed by
                        // charset detection, and a fresh stream is opened for the parser.
                        InputStream stream = new FileInputStream(file);
                        // Detect the subtitle file's charset before parsing it.
                        String charset = null;
                        try {
                            UniversalDetector decoder = new UniversalDetector();
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = stream.read(buffer);
                                // Each read takes at most 4096 bytes. Reading stops at end of file
                                // or once the detector reports it is done. getDetectedCharset can
                                // be null when no guess was reached, and that null goes to the
                                // parser as is.
                                if (read <= 0 || decoder.isDone()) {
                                    break;
                                }

                                decoder.handleData(buffer, 0, read);
                            }

                            decoder.dataEnd();
                            charset = decoder.getDetectedCharset();
                            decoder.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            stream.close();
                        }

                        FileInputStream subtitleStream = new FileInputStream(file);
                        try {
                        String name = file.getName();
                        int lastIndexOf;
                        String lastExtName;
                        // The extension is the text after the last dot, and only when that dot is
                        // not the final character. For example, movie.srt gives srt, while movie.
                        // and movie both give null and leave items null.
                        if (name != null && name.length() > 0 && (lastIndexOf = name.lastIndexOf('.')) > -1
                                && lastIndexOf < name.length() - 1) {
                            lastExtName = name.substring(lastIndexOf + 1);
                        } else {
                            lastExtName = null;
                        }

                        if (lastExtName != null) {
                            // Matching ignores case. ASS and SSA share one FileNameHelper
                            // argument, each other listed extension has its own, and any unlisted
                            // extension leaves items null.
                            if (lastExtName.equalsIgnoreCase("SRT")) {
                                items = new FileNameHelper(9).parse(subtitleStream, charset);
                            } else if (!lastExtName.equalsIgnoreCase("ASS") && !lastExtName.equalsIgnoreCase("SSA")) {
                                if (lastExtName.equalsIgnoreCase("STL")) {
                                    items = new FileNameHelper(6).parse(subtitleStream, charset);
                                } else if (lastExtName.equalsIgnoreCase("SCC")) {
                                    items = new FileNameHelper(4).parse(subtitleStream, charset);
                                } else if (lastExtName.equalsIgnoreCase("TTML")) {
                                    items = new FileNameHelper(7).parse(subtitleStream, charset);
                                } else if (lastExtName.equalsIgnoreCase("SMI")) {
                                    items = new FileNameHelper(5).parse(subtitleStream, charset);
                                }
                            } else {
                                items = new FileNameHelper(8).parse(subtitleStream, charset);
                            }
                        }
                        } finally {
                            subtitleStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 18:
                items = this.runQuery(((String[]) params));
                break;
            case 19:
                items = queryItems();
                break;
            case 20:
                items = queryItems();
                break;
            case 21:
                items = this.runQuery(((String[]) params));
                break;
            case 22:
                items = queryItems();
                break;
            case 23:
                items = queryItems();
                break;
            case 24:
                items = queryItems();
                break;
            case 25:
                items = queryItems();
                break;
            // Reached by kind 26, which kind 15 starts. It flags the loader as needing reset and
            // stopped and clears its last path. Then it releases both metadata retrievers, each in
            // its own try, so a failure on the first does not skip the second.
            default: {
                FramePreviewLoader loader = (FramePreviewLoader) parent;
                loader.needsReset = Boolean.TRUE;
                loader.lastPath = "";
                loader.stopped = true;
                try {
                    MediaMetadataRetriever retriever = loader.retriever;
                    if (retriever != null) {
                        retriever.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    FFmpegMeta ffmpegMeta = loader.ffmpegMeta;
                    if (ffmpegMeta != null) {
                        ffmpegMeta.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                items = null;
                break;
            }
        }

        return items;
    }

    @Override
    public final void onPostExecute(Object result) {
        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            case 0: {
                // The unboxing holds because kind 0 returns Boolean.TRUE on every path.
                if (((Boolean) result)) {
                    EventBus.getDefault().post("filedel");
                }

                CopyService service = (CopyService) parent;
                // Clears the busy flag that onPreExecute set. Then, under the service's lock, it
                // cancels and drops any registered task whose status is not 3, and stops the
                // service with its saved startId.
                service.busy = false;

                synchronized (service) {
                    SimpleAsyncTask task = service.currentTask;
                    if (task != null && task.status != 3) {
                        task.cancelled = true;
                        service.currentTask = null;
                    }

                    service.stopSelf(service.startId);
                }
                break;
            }
            case 1:
                publishResults(((ArrayList) result));
                break;
            case 2:
                publishResults(((ArrayList) result));
                break;
            case 3:
                publishResults(((ArrayList) result));
                break;
            case 4:
                // A cancelled run leaves the adapter's current cursor in place.
                if (this.cancelled) {
                    return;
                }

                ((AlbumFragment) parent).adapter.changeCursor(((Cursor) result));
                break;
            case 5: {
                if (this.cancelled) {
                    return;
                }

                AlbumsFragment albums = (AlbumsFragment) parent;
                SwipeRefreshLayout refreshLayout = albums.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                // A null cursor shows the warning text. Any non-null cursor, even an empty one,
                // hides it.
                albums.warningText.setVisibility(result == null ? View.VISIBLE : View.GONE);
                albums.adapter.changeCursor(((Cursor) result));
                albums.active = true;
                break;
            }
            case 6: {
                if (this.cancelled) {
                    return;
                }

                ArtistFragment artists = (ArtistFragment) parent;
                SwipeRefreshLayout swipeRefresh = artists.swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                artists.adapter.changeCursor(((Cursor) result));
                artists.active = true;
                break;
            }
            case 7: {
                if (this.cancelled) {
                    return;
                }

                SwipeListFragment genres = (SwipeListFragment) parent;
                SwipeRefreshLayout swipeRefresh = genres.swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                // A null result, from a failed query or a cancelled scan, keeps the previous genre
                // list, though the adapter is still notified.
                if (result != null) {
                    genres.items.clear();
                    genres.items.addAll(((ArrayList) result));
                }

                genres.adapter.notifyDataSetChanged();
                genres.active = true;
                break;
            }
            case 8: {
                if (this.cancelled) {
                    return;
                }

                TrackListFragment tracks = (TrackListFragment) parent;
                SwipeRefreshLayout swipeLayout = tracks.swipeLayout;
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                tracks.adapter.changeCursor(((Cursor) result));
                tracks.active = true;
                break;
            }
            case 9: {
                // A null cursor means no duplicates were found or the store was empty, so the
                // title shows the nodupfiles text. With a null titleText nothing here runs and
                // active stays unchanged.
                Cursor cursor = (Cursor) result;
                if (this.cancelled) {
                    return;
                }

                DuplicateFragment fragment = (DuplicateFragment) parent;
                if (fragment.titleText != null) {
                    DuplicateFragment.setProgressVisible(fragment, false);
                    if (cursor == null) {
                        fragment.titleText.setText(fragment.getString(R.string.nodupfiles));
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        fragment.progressText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.titleText.setVisibility(View.GONE);
                    }

                    if (fragment.itemAdapter != null) {
                        fragment.itemAdapter.changeCursor(cursor);
                    }

                    fragment.active = true;
                }

                break;
            }
            case 10: {
                if (this.cancelled) {
                    break;
                }

                QueueFragment queue = (QueueFragment) parent;
                if (queue.adapter != null) {
                    queue.adapter.changeCursor(((Cursor) result));
                    // enabled works as a one-shot flag. The first load after it is set moves the
                    // selection to the index equal to the queue length, then clears it. A missing
                    // or failing service gives index 0.
                    if (queue.enabled) {
                        try {
                            MediaPlaybackControl control = MusicUtils.playbackService;
                            int pos;
                            if (control != null) {
                                try {
                                    pos = control.getQueueLength();
                                } catch (Exception e) {
                                    pos = 0;
                                }
                            } else {
                                pos = 0;
                            }

                            queue.listView.setSelection(pos);
                            queue.enabled = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            }
            case 11: {
                // Unlike most list kinds, this one stops the spinner before checking cancellation,
                // so a cancelled run still hides it.
                TrackListFragment2 tracks = (TrackListFragment2) parent;
                SwipeRefreshLayout swipeRefresh = tracks.swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                if (this.cancelled) {
                    break;
                }

                tracks.adapter.changeCursor(((Cursor) result));
                tracks.active = true;
                break;
            }
            case 12: {
                // Here cancellation is checked first, so a cancelled run leaves the spinner as it
                // was.
                if (this.cancelled) {
                    break;
                }

                SongsFragment songs = (SongsFragment) parent;
                SwipeRefreshLayout refreshLayout = songs.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                songs.adapter.changeCursor(((Cursor) result));
                songs.active = true;
                break;
            }
            case 13:
                ((MediaPlaybackService) parent).refreshQueue();
                break;
            case 14:
                this.publishResults(((ArrayList) result));
                break;
            case 16: {
                // The count is formatted into the files_add_playlist string. With 0, no toast is
                // shown and no event is posted.
                Integer count = (Integer) result;
                if (count.intValue() > 0) {
                    Context context = (Context) ((DialogClickHandler) parent).owner;
                    Toast.makeText(context, String.format(context.getString(R.string.files_add_playlist), count), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("playslschnged");
                }
                break;
            }
            case 17: {
                // A non-null snapshot is always stored, but an empty one starts nothing.
                DelaySnapshot snapshot = (DelaySnapshot) result;
                if (snapshot != null) {
                    AudioDelaySettings audioDelaySettings = (AudioDelaySettings) parent;
                    audioDelaySettings.snapshot = snapshot;
                    if (snapshot.entries.size() != 0) {
                        // startKey becomes the smallest key. Any previous scheduler is shut down
                        // so two runnables never work on the same settings at once. A fresh
                        // single-thread scheduler then runs a TaskRunnable with the key set every
                        // 250 ms, starting immediately.
                        SortedSet keySet = audioDelaySettings.snapshot.entries.navigableKeySet();
                        audioDelaySettings.startKey = (Integer) keySet.first();
                        ExecutorService scheduler = audioDelaySettings.scheduler;
                        if (scheduler != null) {
                            scheduler.shutdownNow();
                        }

                        ScheduledExecutorService newScheduler = Executors.newSingleThreadScheduledExecutor();
                        audioDelaySettings.scheduler = newScheduler;
                        newScheduler.scheduleAtFixedRate(new TaskRunnable(4, audioDelaySettings, keySet), 0L, 250L, TimeUnit.MILLISECONDS);
                    }
                }
                break;
            }
            case 18:
                publishResults(((ArrayList) result));
                break;
            case 19:
                publishResults(((ArrayList) result));
                break;
            case 20:
                publishResults(((ArrayList) result));
                break;
            case 21:
                publishResults(((ArrayList) result));
                break;
            case 22:
                publishResults(((ArrayList) result));
                break;
            case 23:
                publishResults(((ArrayList) result));
                break;
            case 24:
                publishResults(((ArrayList) result));
                break;
            case 25:
                publishResults(((ArrayList) result));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            case 0:
                ((CopyService) parent).busy = true;
                break;
            case 2: {
                SwipeRecyclerFragment fragment = (SwipeRecyclerFragment) parent;
                SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
                // The spinner appears only while the fragment's enabled flag is set.
                if (swipeRefresh != null && fragment.enabled) {
                    swipeRefresh.setRefreshing(true);
                }
                break;
            }
            case 6: {
                SwipeRefreshLayout swipeRefresh = ((ArtistFragment) parent).swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(true);
                }
                break;
            }
            case 7: {
                SwipeRefreshLayout swipeRefresh = ((SwipeListFragment) parent).swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(true);
                }
                break;
            }
            case 8: {
                SwipeRefreshLayout swipeLayout = ((TrackListFragment) parent).swipeLayout;
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(true);
                }
                break;
            }
            case 9:
                DuplicateFragment.setProgressVisible(((DuplicateFragment) parent), true);
                break;
            case 11: {
                SwipeRefreshLayout swipeRefresh = ((TrackListFragment2) parent).swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(true);
                }
                break;
            }
            case 12: {
                SwipeRefreshLayout refreshLayout = ((SongsFragment) parent).refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                break;
            }
            case 19: {
                FolderListFragment fragment = (FolderListFragment) parent;
                SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
                // The spinner shows only while fromCacheLoad is set, and the flag is cleared at
                // the same moment. Later runs skip the spinner until something sets the flag
                // again.
                if (refreshLayout != null && fragment.fromCacheLoad) {
                    fragment.fromCacheLoad = false;
                    refreshLayout.setRefreshing(true);
                }
                break;
            }
            case 20: {
                SwipeRefreshLayout refreshLayout = ((LockedFoldersFragment) parent).refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                break;
            }
            case 21: {
                SwipeRefreshLayout refreshLayout = ((LockedFolderFragment) parent).refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                break;
            }
            case 23:
                // Kind 23 targets the library DuplicateFragment, a different class from the one
                // kind 9 uses.
                app.library.DuplicateFragment.setProgressVisible(((app.library.DuplicateFragment) parent), true);
                break;
            default:
                break;
        }

    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            case 9: {
                IdLabelPair[] progress = (IdLabelPair[]) values;
                if (((DuplicateFragment) parent).progressText != null) {
                    // getName keeps only the last path segment, so /music/a.mp3 shows as a.mp3.
                    // Kind 9's final update has an empty label, which blanks the title.
                    try {
                        ((DuplicateFragment) parent).titleText.setText(FilenameUtils.getName(progress[0].label));
                        ((DuplicateFragment) parent).progressBar.setProgress(progress[0].key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 23: {
                IntStringPair[] progress = (IntStringPair[]) values;
                if (((app.library.DuplicateFragment) parent).progressText != null) {
                    try {
                        ((app.library.DuplicateFragment) parent).titleView.setText(FilenameUtils.getName(progress[0].label));
                        ((app.library.DuplicateFragment) parent).progressBar.setProgress(progress[0].index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Background helper for list kinds. It switches on kind again, and its result reaches
     * publishResults through onPostExecute.
     */
    public final ArrayList queryItems() {
        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            case 2: {
                Fragment fragment = (SwipeRecyclerFragment) parent;
                // Runs the same ensureReady step as kinds 13 and 16 before reading all playlists.
                // publishResults sorts the list and adds a synthetic first entry.
                PlaylistUtils.ensureReady(fragment.getContext());
                return AppDatabase.getInstance(fragment.getContext()).playlistDao().getAllPlaylists();
            }
            case 3: {
                PlaylistDetailFragment fragment = (PlaylistDetailFragment) parent;
                // Entries whose file no longer exists are removed from the returned list through
                // the iterator, which avoids a concurrent modification error. They are also
                // deleted from the database in one batch call, and then the survivors are sorted
                // with SortComparator(1).
                ArrayList items = AppDatabase.getInstance(fragment.getContext()).playlistDao().getSongsByPlaylists(new long[]{fragment.playlistId});
                Iterator iterator = items.iterator();
                ArrayList notExisting = new ArrayList<>();
                boolean removed = false;
                while (iterator.hasNext()) {
                    PlaylistEntry item = (PlaylistEntry) iterator.next();
                    if (!new File(item.path).exists()) {
                        notExisting.add(item);
                        iterator.remove();
                        removed = true;
                    }
                }

                if (removed) {
                    AppDatabase.getInstance(fragment.getContext()).playlistDao().deleteSongs(notExisting);
                }

                Collections.sort(items, new SortComparator(1));
                return items;
            }
            case 19: {
                FolderListFragment fragment = (FolderListFragment) parent;
                ArrayList folders;
                try {
                    // Two-stage load. When firstLoad is false and the ldfrmedistr1 preference is
                    // still true, a video-folder list is built, saved unless cancelled and posted
                    // to the UI thread in a TaskRunnable. The preference is then committed as
                    // false so later runs skip this stage.
                    if (!fragment.firstLoad && ((SharedPreferences) fragment.settingsHolder.secondary).getBoolean("ldfrmedistr1", true)) {
                        try {
                            ArrayList lst = MediaFiles.loadVideoFolders(fragment.getContext(), this);
                            if (!this.cancelled) {
                                fragment.saveList(lst);
                            }

                            fragment.getActivity().runOnUiThread(new TaskRunnable(5, this, lst));
                            ((SharedPreferences) fragment.settingsHolder.secondary).edit().putBoolean("ldfrmedistr1", false).commit();
                            fragment.firstLoad = true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    // The full folder scan always runs afterwards. It records isSdCardScanned and
                    // saves its list unless the task was cancelled.
                    folders = MediaFiles.findMediaFolders(this, fragment.getContext(), false);
                    ((SharedPreferences) fragment.settingsHolder.secondary).edit().putBoolean("isSdCardScanned", true).commit();
                    if (!this.cancelled) {
                        fragment.saveList(folders);
                    }

                    // When key_showlastvideo is on (it defaults to true) and a last-played entry
                    // exists, that entry is placed at index 0 ahead of the folders and
                    // lastPlayedShown is set. With a null folder list only the flag changes.
                    if (fragment.getContext() != null && ActionSheet.getInstance(fragment.getContext()).preferences.getBoolean("key_showlastvideo", true)) {
                        LastPlayed lastVid = MediaFiles.loadLastPlayed(((SharedPreferences) fragment.settingsHolder.secondary));
                        if (lastVid != null) {
                            fragment.lastPlayedShown = true;
                            if (folders != null) {
                                folders.add(0, new FolderItem(lastVid));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    folders = null;
                }

                return folders;
            }
            case 20:
                return MediaFiles.findMediaFolders(this, ((LockedFoldersFragment) parent).getContext(), true);
            case 22:
                if (!this.cancelled) {
                    try {
                        // firstLoad picks between the recent-videos query and the last-week scan.
                        // Cancellation or an error returns null.
                        return ((RecentVideosFragment) parent).firstLoad ? MediaFiles.queryRecentVideos(((RecentVideosFragment) parent).getContext(), this) : MediaFiles.scanMediaLastWeek(((RecentVideosFragment) parent).getContext(), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            case 23: {
                app.library.DuplicateFragment fragment = (app.library.DuplicateFragment) parent;
                // Duplicate videos are found by the MD5 of file content. Each entry's hash starts
                // empty and stays empty if the file is missing, too large or fails to read, so it
                // never takes part in matching.
                ArrayList videos = MediaFiles.scanStorageVideos(fragment.getContext(), this);
                int size = videos.size();
                String[] hashes = new String[size];
                String[] titles = new String[size];
                for (int a = 0; a < size; a++) {
                    if (this.cancelled) {
                        return null;
                    }
                    MediaWrapper item = (MediaWrapper) videos.get(a);
                    this.publishProgress(new IntStringPair[]{new IntStringPair(((int) (((float) a / size) * 100.0F)), item.name)});
                    String md5 = "";
                    try {
                        // Files larger than about 70 MB are not hashed.
                        File file = new File(item.path);
                        if (file.exists() && file.length() <= 70000000L) {
                            InputStream fis = new FileInputStream(item.path);
                            byte[] buffer = new byte[1024];
                            MessageDigest complete = MessageDigest.getInstance("MD5");
                            int numRead = 0;
                            // Reads in 1024-byte chunks until read returns -1, feeding only the
                            // bytes actually read into the digest.
                            while (numRead != -1) {
                                numRead = fis.read(buffer);
                                if (numRead > 0) {
                                    complete.update(buffer, 0, numRead);
                                }
                            }
                            fis.close();
                            byte[] digest = complete.digest();
                            int length = digest.length;
                            for (int i = 0; i < length; i++) {
                                StringBuilder sb = new StringBuilder();
                                byte b = digest[i];
                                // Adding 256 to the unsigned byte gives 256 to 511, which prints
                                // as three hex digits, and dropping the first leaves two
                                // zero-padded digits. For example, 0x0A becomes 266, which is 10a,
                                // which gives 0a. Byte -1 becomes 511, which is 1ff, which gives
                                // ff.
                                md5 = sb.append(md5).append(Integer.toString((b & 255) + 256, 16).substring(1)).toString();
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    // Uppercasing makes a hashed file's key 32 uppercase hex characters and leaves
                    // an empty key empty.
                    md5 = md5.toUpperCase();

                    hashes[a] = md5;
                    titles[a] = item.path;
                }

                ArrayList<String> duplicates = new ArrayList<>();
                // The same pairwise match as kind 9, except it collects file paths instead of row
                // ids. Cancellation in either loop returns null straight away.
                for (int a = 0; a < size; a++) {
                    if (this.cancelled) {
                        return null;
                    }
                    String fName = hashes[a];
                    if (!fName.equals("")) {
                        boolean was = false;
                        for (int s = 0; s < size; s++) {
                            if (this.cancelled) {
                                return null;
                            }
                            if (a != s && hashes[s].equals(fName)) {
                                if (!was) {
                                    if (!duplicates.contains(titles[a])) {
                                        duplicates.add(titles[a]);
                                    }
                                    was = true;
                                }
                                if (!duplicates.contains(titles[s])) {
                                    duplicates.add(titles[s]);
                                }
                            }
                        }
                    }
                }

                // selectedIds is the fragment's own list, cleared and refilled here and returned
                // as is, so publishResults ends up storing that same list object in items. With no
                // matches the list is left empty and null is returned.
                fragment.selectedIds.clear();
                if (duplicates.size() > 0) {
                    for (String path : duplicates) {
                        fragment.selectedIds.add(new MediaWrapper(path));
                    }

                    return fragment.selectedIds;
                }

                return null;
            }
            case 24:
                // Playlists with their item counts. publishResults sorts them with
                // SortComparator(2).
                return AppDatabase.getInstance(((PlaylistFragment) parent).getContext()).playlistDao2().getPlaylistsWithCount();
            default: {
                app.library.PlaylistDetailFragment fragment = (app.library.PlaylistDetailFragment) parent;
                // Details whose video file is gone are deleted one row at a time while iterating.
                // The remaining rows are sorted with SortComparator(3).
                ArrayList details = AppDatabase.getInstance(fragment.getContext()).playlistDao2().getDetailsForPlaylists(new long[]{fragment.playlistId});
                Iterator iterator = details.iterator();
                while (iterator.hasNext()) {
                    PlaylistDetail detail = (PlaylistDetail) iterator.next();
                    if (!new File(detail.videoPath).exists()) {
                        AppDatabase.getInstance(fragment.getContext()).playlistDao2().deleteDetails(detail);
                        iterator.remove();
                    }
                }

                Collections.sort(details, new SortComparator(3));
                return details;
            }
        }
    }

    /**
     * Background helper for kinds 1, 14, 18 and 21. Kinds 1, 18 and 21 read query[0], so they need
     * at least one execute argument. Kind 14 ignores the query and uses the fragment's tag as the
     * folder path.
     */
    public final ArrayList runQuery(String... query) {
        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            case 1: {
                Activity_search activity = (Activity_search) parent;
                // Builds a mixed list in which each non-empty section adds a header string
                // followed by its results: songs, then albums, then artists. If all three are
                // empty, the single nosongs string is the only item. 27 is only the initial
                // capacity.
                ArrayList items = new ArrayList<>(27);
                try {
                    List lst = MediaUtils.searchSongs(activity, query[0]);
                    if (!lst.isEmpty()) {
                        items.add(activity.getString(R.string.songs));
                        items.addAll(lst);
                    }

                    // Cancellation between sections returns null. publishResults then keeps the
                    // old results on screen.
                    if (this.cancelled) {
                        return null;
                    }

                    List albums = MediaUtils.searchAlbums(activity, query[0]);
                    if (!albums.isEmpty()) {
                        items.add(activity.getString(R.string.album));
                        items.addAll(albums);
                    }

                    if (this.cancelled) {
                        return null;
                    }

                    List artists = MediaUtils.searchArtists(activity, query[0]);
                    if (!artists.isEmpty()) {
                        items.add(activity.getString(R.string.artist));
                        items.addAll(artists);
                    }

                    if (items.size() == 0) {
                        items.add(activity.getString(R.string.nosongs));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return items;
            }
            case 14:
                // Lists the plain files in the fragment's tag folder as path strings. The array is
                // sorted with MediaComparator(0) before directories are filtered out. When
                // listFiles returns null the result is an empty list, while cancellation or an
                // error gives null.
                if (!this.cancelled) {
                    try {
                        String folderPath = ((ResultFragment) parent).tag;
                        ArrayList files = new ArrayList<>();
                        File[] filesList = new File(folderPath).listFiles();
                        if (filesList != null) {
                            Arrays.sort(filesList, new MediaComparator(0));

                            for (File file : filesList) {
                                if (file != null && !file.isDirectory()) {
                                    files.add(file.getPath());
                                }
                            }
                        }

                        return files;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            case 18:
                if (!this.cancelled) {
                    try {
                        // The single query string is wrapped in a new one-element array for the
                        // name scan. Cancellation or an error returns null.
                        return MediaFiles.scanMediaNames(this, ((VideoCutResultFragment) parent).getContext(), new String[]{query[0]});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            default:
                if (!this.cancelled) {
                    try {
                        // Reached by kind 21, the locked-folder file list for query[0].
                        // Cancellation or an error returns null.
                        return MediaFiles.listLockedFiles(((LockedFolderFragment) parent).getContext(), new String[]{query[0]});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
        }
    }

    /**
     * UI-thread step for list kinds, called from onPostExecute with the result cast to ArrayList.
     */
    public final void publishResults(ArrayList result) {
        int currentTask = this.kind;
        Object parent = this.target;
        switch (currentTask) {
            case 1: {
                Activity_search activity = (Activity_search) parent;
                // searchTask is cleared before any other check, so a finished search always frees
                // that slot. A null result keeps the old list on screen.
                activity.searchTask = null;
                if (result != null) {
                    activity.adapter.items = result;
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 2: {
                if (this.cancelled) {
                    return;
                }

                SwipeRecyclerFragment fragment = (SwipeRecyclerFragment) parent;
                SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                // The synthetic recently_added entry, with sort order -1 and id 1000001, is
                // inserted at index 0 after sorting, so it always comes first.
                Collections.sort(result, new SortComparator(0));
                MediaItem mediaItem = new MediaItem(fragment.getString(R.string.recently_added), -1);
                mediaItem.id = 1000001L;
                result.add(0, mediaItem);
                fragment.adapter.playlists = result;
                fragment.adapter.notifyDataSetChanged();
                fragment.active = true;
                break;
            }
            case 3: {
                if (this.cancelled) {
                    return;
                }

                PlaylistDetailFragment fragment = (PlaylistDetailFragment) parent;
                if (fragment.adapter != null) {
                    if (result != null) {
                        // The warning text shows only for an empty list. A null result leaves its
                        // visibility unchanged.
                        fragment.warningText.setVisibility(result.size() < 1 ? View.VISIBLE : View.GONE);
                    }

                    fragment.active = true;
                    fragment.adapter.items = result;
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 14:
                try {
                    if (this.cancelled) {
                        return;
                    }

                    ((ResultFragment) parent).adapter.files = result;
                    ((ResultFragment) parent).adapter.notifyDataSetChanged();
                    ((ResultFragment) parent).loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 18:
                try {
                    if (this.cancelled) {
                        return;
                    }

                    VideoCutResultFragment fragment = (VideoCutResultFragment) parent;
                    try {
                        if (fragment.recyclerView != null) {
                            if (fragment.adapter != null) {
                                // The result goes to the adapter only when both the RecyclerView
                                // and the adapter exist, but loaded is set either way.
                                fragment.adapter.loadMediaInfo(result);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 19:
                if (this.cancelled) {
                    return;
                }

                ((FolderListFragment) parent).updateList(result);
                break;
            case 20: {
                if (this.cancelled) {
                    return;
                }

                LockedFoldersFragment fragment = (LockedFoldersFragment) parent;
                if (fragment.adapter != null) {
                    fragment.adapter.items = result;
                    fragment.adapter.notifyDataSetChanged();
                    if (result != null) {
                        // A non-null folder list is turned into JSON with Gson and stored under
                        // lockDirsV1. apply writes it in the background.
                        SharedPreferences.Editor editor = fragment.prefs.edit();
                        editor.putString("lockDirsV1", new Gson().toJson(result));
                        editor.apply();
                    }

                    SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }

                    if (result != null) {
                        fragment.warningText.setVisibility(result.size() < 1 ? View.VISIBLE : View.GONE);
                    }
                    fragment.active = true;
                }
                break;
            }
            case 21: {
                if (this.cancelled) {
                    return;
                }

                LockedFolderFragment fragment = (LockedFolderFragment) parent;
                SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                RecyclerView recyclerView = fragment.recyclerView;
                // The adapter is updated only when the RecyclerView is not in a layout pass,
                // because RecyclerView rejects data notifications during layout. Otherwise this
                // result is dropped, though active is still set.
                if (recyclerView != null && !recyclerView.isComputingLayout()) {
                    LockedVideoAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.items = result;
                        if (result != null) {
                            try {
                                // Cache duration and size of each video from the media store.
                                int size = result.size();
                                // Paths are collected in list order. Each element must be a
                                // MediaWrapper, and a failed cast ends in the catch before the
                                // cache call.
                                String[] items = new String[size];
                                for (int i2 = 0; i2 < size; i2++) {
                                    items[i2] = ((MediaWrapper) result.get(i2)).path;
                                }

                                MediaInfo2.cacheFromMediaStore(adapter.context, items, adapter.thumbnailCache);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        adapter.notifyDataSetChanged();
                    }

                }
                fragment.active = true;
                break;
            }
            case 22: {
                if (this.cancelled) {
                    return;
                }

                RecentVideosFragment fragment = (RecentVideosFragment) parent;
                RecyclerView recyclerView = fragment.recyclerView;
                // The same layout-pass guard as kind 21. The spinner and the warning text are
                // updated even when the list is skipped.
                if (recyclerView != null && !recyclerView.isComputingLayout()) {
                    if (fragment.adapter != null) {
                        fragment.adapter.setItems(result);
                    }
                }
                fragment.active = true;

                SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                if (result != null) {
                    fragment.warningText.setVisibility(result.size() < 1 ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 23: {
                if (this.cancelled) {
                    return;
                }

                app.library.DuplicateFragment fragment = (app.library.DuplicateFragment) parent;
                if (fragment.titleView != null) {
                    app.library.DuplicateFragment.setProgressVisible(fragment, false);
                    // Since cancellation returned earlier, a null here means no duplicates were
                    // found. In that case the title shows the nodupfiles text, and otherwise it is
                    // hidden.
                    if (result == null) {
                        fragment.titleView.setText(fragment.getString(R.string.nodupfiles));
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        fragment.progressText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.titleView.setVisibility(View.GONE);
                    }

                    // items is set to the result first, and that same list is then handed to
                    // loadMediaInfo.
                    fragment.loadMediaInfo(fragment.items = result);
                }
                break;
            }
            case 24: {
                if (this.cancelled) {
                    return;
                }

                // Playlists arrive unsorted from queryItems and are ordered here with
                // SortComparator(2).
                Collections.sort(result, new SortComparator(2));
                PlaylistFragment fragment = (PlaylistFragment) parent;
                fragment.adapter.items = result;
                fragment.adapter.notifyDataSetChanged();
                fragment.active = true;
                break;
            }
            // Reached by kind 25. With an adapter, it sets the warning text, stores the list,
            // caches media-store metadata for every video path and then notifies. Without an
            // adapter, nothing past the early exit runs.
            default: {
                if (this.cancelled) {
                    return;
                }

                app.library.PlaylistDetailFragment fragment = (app.library.PlaylistDetailFragment) parent;
                if (fragment.adapter != null) {
                    if (result != null) {
                        fragment.warnText.setVisibility(result.size() < 1 ? View.VISIBLE : View.GONE);
                    }

                    fragment.active = true;
                }

                PlaylistDetailsAdapter adapter = fragment.adapter;
                if (adapter == null) {
                    break;
                }
                adapter.items = result;
                if (result != null) {
                    try {
                        ArrayList<String> paths = new ArrayList<>();
                        for (Object detail : result) {
                            paths.add(((PlaylistDetail) detail).videoPath);
                        }

                        // An empty list skips the cache call but still notifies the adapter.
                        if (paths.size() >= 1) {
                            int size = paths.size();
                            String[] pathsArray = new String[size];
                            paths.toArray(pathsArray);
                            MediaInfo2.cacheFromMediaStore(adapter.context, pathsArray, adapter.metaCache);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Each typed constructor pairs one target class with its kind, so callers do not pass the
     * number themselves. Kind 18 needs the name to scan as the first execute argument.
     */
    public MediaTask(VideoCutResultFragment fragment) {
        this(18, fragment);
    }

    public MediaTask(ResultFragment fragment) {
        this(14, fragment);
    }

    /**
     * Kind 17 needs the subtitle file path as the first execute argument.
     */
    public MediaTask(AudioDelaySettings settings) {
        this(17, settings);
    }

    public MediaTask(SwipeListFragment fragment) {
        this(7, fragment);
    }

    public MediaTask(AlbumFragment fragment) {
        this(4, fragment);
    }

    /**
     * Kind 21 needs the query string as the first execute argument.
     */
    public MediaTask(LockedFolderFragment fragment) {
        this(21, fragment);
    }

    public MediaTask(LockedFoldersFragment fragment) {
        this(20, fragment);
    }

    /**
     * Kind 23 is the video duplicate scan by file-content MD5 for the library fragment.
     */
    public MediaTask(app.library.DuplicateFragment fragment) {
        this(23, fragment);
    }

    public MediaTask(PlaylistFragment fragment) {
        this(24, fragment);
    }

    /**
     * Kind 1 needs the search text as the first execute argument.
     */
    public MediaTask(Activity_search activity) {
        this(1, activity);
    }

    public MediaTask(RecentVideosFragment fragment) {
        this(22, fragment);
    }

    /**
     * Kind 25 is handled by the default branches of queryItems and publishResults.
     */
    public MediaTask(app.library.PlaylistDetailFragment fragment) {
        this(25, fragment);
    }

    public MediaTask(SwipeRecyclerFragment fragment) {
        this(2, fragment);
    }

    /**
     * Kind 10 loads the playback queue, and the fragment's enabled flag controls a one-time
     * scroll.
     */
    public MediaTask(QueueFragment fragment) {
        this(10, fragment);
    }

    public MediaTask(PlaylistDetailFragment fragment) {
        this(3, fragment);
    }

    public MediaTask(TrackListFragment2 fragment) {
        this(11, fragment);
    }

    public MediaTask(ArtistFragment fragment) {
        this(6, fragment);
    }

    public MediaTask(TrackListFragment fragment) {
        this(8, fragment);
    }

    public MediaTask(SongsFragment fragment) {
        this(12, fragment);
    }

    public MediaTask(AlbumsFragment fragment) {
        this(5, fragment);
    }

    public MediaTask(FolderListFragment fragment) {
        this(19, fragment);
    }

    /**
     * Kind 9 is the audio duplicate scan built on DuplicateFragment.md5Of values.
     */
    public MediaTask(DuplicateFragment fragment) {
        this(9, fragment);
    }
}
