/*
 * Runs one of four jobs off the main thread, chosen by the mode given at construction;
 * onPreExecute, doInBackground and onPostExecute all switch on that same mode. Mode 0 passes a
 * list of files to a DeleteOrRenameTask. Mode 1 queries the media store's audio search for a term.
 * Mode 2 loads a MediaLibrary's songs into its maps. Any other mode writes the trimmed span of an
 * AudioEditor's audio to a file. The value that doInBackground returns reaches onPostExecute,
 * which posts an EventBus string, swaps a search cursor or reports the load result.
 */
package app.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.video.player.auto.utils.Song;
import android.video.player.cutter.AudioEditor;
import android.video.player.extras.ServiceCallbacks;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.async.SimpleAsyncTask;
import crashlytics.MultiListener;
import app.file.DeleteOrRenameTask;
import app.fragments.SearchFragment;
import app.media.actions.MusicUtils;
import app.media.InitState;
import app.media.LoadListener;
import app.media.MediaLibrary;
import app.dialog.listeners.MultiActionClickListener;
import permissions.PermissionChecker;
import app.trimmer.FileUtils2;
import app.ui.SearchAdapter;
import app.util.MediaUtils;
import org.greenrobot.eventbus.EventBus;
import request.FileListTask;

/**
 * Background task whose work depends on the mode: file removal, song search,
 * media library loading or saving an audio cut.
 */
public final class BackgroundTask extends SimpleAsyncTask {
    /**
     * Selects the branch: 0, 1 and 2 have their own cases, and every other value takes the
     * audio-save path in doInBackground and onPostExecute.
     */
    public final int mode;
    /**
     * Its type depends on mode: a MultiActionClickListener for 0, a SearchFragment for 1, a
     * MediaLibrary for 2, and an AudioEditor otherwise.
     */
    public final Object target;
    /**
     * Its type depends on mode: a List of File for 0, the query String for 1, a LoadListener for
     * 2, and the output path String otherwise.
     */
    public final Object extra;
    /**
     * Set in doInBackground only when writing the trimmed audio throws; onPostExecute reads it
     * after the background work finishes.
     */
    private boolean saveFailed;

    public BackgroundTask(int mode, Object target, Object extra) {
        super();
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        int mode = this.mode;
        Cursor cursor = null;
        switch (mode) {
            case 0:
                {
                    MultiActionClickListener listener = (MultiActionClickListener) target;
                    // The listener's target field serves as the Context both for the service
                    // callbacks and for the task.
                    ServiceCallbacks store = MediaUtils.createServiceCallbacks((Context) listener.target);
                    Context context = (Context) listener.target;
                    DeleteOrRenameTask task = new DeleteOrRenameTask(context, 0);
                    List files = (List) extra;
                    // The first file is passed together with the whole list, so the list must hold
                    // at least one File or get(0) throws.
                    File file = (File) files.get(0);
                    store.processEntry(task, new FileListTask(file, files));
                    return null;
                }
            case 1:
                {
                    Context context = ((SearchFragment) target).getContext();
                    String query = (String) extra;
                    String[] projection = MusicUtils.songProjection;
                    try {
                        // A null query becomes an empty string, so Uri.encode always receives a
                        // non-null term.
                        String term = query == null ? "" : query;
                        String[] columns = {"_id", "mime_type", "artist", "album", "title", "data1", "data2"};
                        // The term is URI-encoded so that spaces or slashes stay inside a single
                        // path segment of the search URI. Any exception is printed and the cursor
                        // stays null.
                        cursor = MusicUtils.queryMedia(context,
                                Uri.parse("content://media/external/audio/search/fancy/" + Uri.encode(term)), columns, null,
                                null, null);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // May be null; onPostExecute hands it to the adapter as it is.
                    return cursor;
                }
            case 2:
                {
                    MediaLibrary library = (MediaLibrary) target;
                    InitState state;
                    // Fast path: a library that is already loaded is returned without taking the
                    // lock.
                    if (library.state == InitState.INITIALIZED) {
                        state = library.state;
                    } else {
                        // Marked as loading before the lock is taken, so other readers can see
                        // that a load is under way.
                        library.state = InitState.INITIALIZING;
                        boolean loaded = false;
                        synchronized (library) {
                            // Checked again under the lock, because another task holding the lock
                            // may have finished loading while this one waited.
                            if (library.state == InitState.INITIALIZED) {
                                loaded = true;
                            } else if (PermissionChecker.hasPermissions(library.context)) {
                                Cursor songs = MusicUtils.querySongsSorted(library.context);
                                if (songs != null) {
                                    if (songs.moveToFirst()) {
                                        do {
                                            long id = songs.getLong(songs.getColumnIndex("_id"));
                                            songs.getLong(songs.getColumnIndex("album_id"));
                                            MediaMetadataCompat metadata = library.buildMetadata(id,
                                                    songs.getString(songs.getColumnIndex("_data")),
                                                    songs.getString(songs.getColumnIndex("title")),
                                                    songs.getString(songs.getColumnIndex("album")),
                                                    songs.getString(songs.getColumnIndex("artist")),
                                                    songs.getLong(songs.getColumnIndex("duration")));
                                            // A row for which buildMetadata returns null is
                                            // skipped and goes into none of the maps.
                                            if (metadata != null) {
                                                Song song = new Song(id, metadata, null);
                                                // Each track goes into the flat list, into songsById
                                                // under its numeric id, and into albums under the
                                                // same id as a string.
                                                library.allTracks.add(metadata);
                                                library.songsById.put(id, song);
                                                library.albums.put(String.valueOf(id), song);
                                                // Tracks without an album are grouped under
                                                // "UNKNOWN"; for example, two songs with no album
                                                // both land in the one "UNKNOWN" list.
                                                String album = metadata.getString("android.media.metadata.ALBUM");
                                                if (album == null) {
                                                    album = "UNKNOWN";
                                                }
                                                ConcurrentHashMap byAlbum = library.albumsByArtist;
                                                // The list for a key is created the first time that
                                                // key appears, and each later track is appended to
                                                // it.
                                                if (!byAlbum.containsKey(album)) {
                                                    byAlbum.put(album, new ArrayList<>());
                                                }
                                                ((List) byAlbum.get(album)).add(metadata);
                                                library.indexTrack(metadata);
                                                // Genres are grouped the same way as albums, with
                                                // "UNKNOWN" standing for a missing genre.
                                                String genre = metadata.getString("android.media.metadata.GENRE");
                                                if (genre == null) {
                                                    genre = "UNKNOWN";
                                                }
                                                ConcurrentHashMap byGenre = library.genres;
                                                if (!byGenre.containsKey(genre)) {
                                                    byGenre.put(genre, new ArrayList<>());
                                                }
                                                ((List) byGenre.get(genre)).add(metadata);
                                            }
                                        } while (songs.moveToNext());
                                        // Playlists and folders are loaded only when the cursor
                                        // had at least one row.
                                        library.loadPlaylists();
                                        library.loadFolders();
                                    }
                                    // The cursor is closed and the library counts as loaded even
                                    // when the query returned zero rows.
                                    songs.close();
                                    loaded = true;
                                    library.state = InitState.INITIALIZED;
                                } else {
                                    // A null cursor from the query leaves the library not
                                    // initialized.
                                    library.state = InitState.NON_INITIALIZED;
                                }
                            }
                        }
                        // The final state comes from loaded, which replaces the INITIALIZING mark
                        // set before the lock.
                        if (loaded) {
                            library.state = InitState.INITIALIZED;
                        } else {
                            library.state = InitState.NON_INITIALIZED;
                        }
                        state = library.state;
                    }
                    // Returned so that onPostExecute can report the outcome to the LoadListener.
                    return state;
                }
            default:
                {
                    Object host = target;
                    // Checked before any file is written, so a task cancelled before it starts
                    // writes nothing.
                    if (!this.cancelled) {
                        String path = (String) extra;
                        File file = new File(path);
                        try {
                            AudioEditor editor = (AudioEditor) host;
                            // Trim handles are converted from pixels to seconds and then to
                            // frames. For example, start and end frames of 100 and 340 write 240
                            // frames, starting at frame 100.
                            double startSeconds = editor.waveform.pixelsToSeconds(editor.trimStartPx);
                            double endSeconds = editor.waveform.pixelsToSeconds(editor.trimEndPx);
                            int startFrame = editor.waveform.secondsToFrames(startSeconds);
                            int endFrame = editor.waveform.secondsToFrames(endSeconds);
                            editor.audioData.writeFile(startFrame, endFrame - startFrame, file);
                            MultiListener listener = new MultiListener(11, this);
                            // Checked again after the write, so a cancel during writing skips
                            // passing the path on.
                            if (!this.cancelled) {
                                FileUtils2.process(path, listener);
                            }
                        } catch (Exception exception) {
                            // Failures are recorded. onPostExecute still hides the progress view
                            // but skips the scan.
                            exception.getMessage();
                            saveFailed = true;
                        }
                    }
                    return null;
                }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                // Tells subscribers that the file list changed.
                EventBus.getDefault().post("filedel");
                return;
            case 1:
                // A cancelled search leaves the adapter's current cursor in place.
                if (!cancelled) {
                    SearchAdapter adapter = ((SearchFragment) target).adapter;
                    if (adapter != null) {
                        adapter.changeCursor((Cursor) result);
                    }
                }
                return;
            case 2:
                {
                    InitState state = (InitState) result;
                    LoadListener listener = (LoadListener) extra;
                    if (listener != null) {
                        // The listener receives true only for INITIALIZED; both NON_INITIALIZED
                        // and a null result give false.
                        boolean loaded = state == InitState.INITIALIZED;
                        listener.onLoadFinished(loaded);
                    }
                    return;
                }
            default:
                try {
                    // The value 8 is View.GONE, so the progress view shown in onPreExecute is
                    // hidden whether the save succeeded or not.
                    if (((AudioEditor) target).saveProgressView != null) {
                        ((AudioEditor) target).saveProgressView.setVisibility(8);
                    }
                    if (!cancelled && !saveFailed) {
                        // The scan makes the new file visible to the media store. It is skipped on
                        // cancel or a failed write.
                        MusicUtils.scanMediaFile(((AudioEditor) target).getApplicationContext(), new File((String) extra), false);
                        // Posted only together with the scan, so subscribers hear of a file only
                        // after a completed save.
                        EventBus.getDefault().post("ffmpeg_excte");
                    }
                } catch (Exception exception) {
                    // Exceptions from the casts or the scan are printed and go no further.
                    exception.printStackTrace();
                }
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        // Only mode 3 shows the save progress view before the work starts (0 is View.VISIBLE);
        // every other mode does nothing here.
        switch (mode) {
            case 3:
                {
                    View view = ((AudioEditor) target).saveProgressView;
                    if (view != null) {
                        view.setVisibility(0);
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Takes the same three values as the first constructor in a different order, with extra typed
     * as a String.
     */
    public BackgroundTask(Object target, String extra, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }
}
