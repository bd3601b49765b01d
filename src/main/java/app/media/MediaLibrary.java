/*
 * Holds maps of music metadata by artist, album, playlist, genre and song id, plus folder and
 * track lists, all shared through this one instance. Every lookup, including searchTracks, returns
 * an empty list until state is INITIALIZED, so callers must finish loading and set state before
 * reading. loadPlaylists resolves database playlist entries through songsById, so songsById must
 * already hold the songs. The loaders synchronize on this instance; the maps are concurrent while
 * folders and allTracks are plain lists.
 */
package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.video.player.auto.utils.Song;
import android.video.player.video.db.AppDatabase;

import app.media.actions.MusicUtils;
import app.playlist2.PlaylistDao;
import app.playlist2.model.MediaItem;
import app.playlist2.model.PlaylistEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory index of the music library: artists, folders, playlists and tracks.
 */
public final class MediaLibrary {

    /**
     * Artist name to album name to one summary entry per album holding ARTIST, ALBUM and
     * NUM_TRACKS, as built by indexTrack; the tracks themselves are not stored here.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, MediaMetadataCompat>> artists;
    public final ArrayList<String> folders;
    /**
     * Read by getTracksForKey, which MediaQueueHelper.buildQueue calls with keys taken from
     * artists.
     */
    public final ConcurrentHashMap<String, List<MediaMetadataCompat>> albumsByArtist;
    /**
     * Playlist name to its resolved tracks, filled by loadPlaylists; two playlists with the same
     * name leave only the later one.
     */
    public final ConcurrentHashMap<String, List<MediaMetadataCompat>> playlists;
    public final ConcurrentHashMap<String, List<MediaMetadataCompat>> genres;
    /**
     * Song id to Song; loadSongs keeps only the playlist entries whose id is present here.
     */
    public final ConcurrentHashMap<Long, Song> songsById;
    public final ArrayList<MediaMetadataCompat> allTracks;
    public final ConcurrentHashMap<String, Song> albums;
    /**
     * Volatile so a state set on a loading thread is seen by lookups on other threads without
     * locking.
     */
    public volatile InitState state = InitState.NON_INITIALIZED;

    public final Integer lock = 0;
    public final Context context;
    public MediaLibrary(Context context) {
        this.context = context;

        artists = new ConcurrentHashMap<>();
        folders = new ArrayList<>();
        albumsByArtist = new ConcurrentHashMap<>();
        playlists = new ConcurrentHashMap<>();
        genres = new ConcurrentHashMap<>();
        songsById = new ConcurrentHashMap<>();
        allTracks = new ArrayList<>();
        albums = new ConcurrentHashMap<>();
    }

    /**
     * Counts a track into its album summary under artists, using "UNKNOWN" for a missing artist or
     * album. Example: the first track of artist A, album X stores a new entry with NUM_TRACKS 1; a
     * second such track copies that entry and stores NUM_TRACKS 2.
     */
    public final void indexTrack(MediaMetadataCompat track) {
        String artistName = track.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        if (artistName == null) {
            artistName = "UNKNOWN";
        }
        String albumName = track.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        if (albumName == null) {
            albumName = "UNKNOWN";
        }
        if (!artists.containsKey(artistName)) {
            artists.put(artistName, new ConcurrentHashMap<>());
        }
        ConcurrentHashMap<String, MediaMetadataCompat> albumTrackMap = artists.get(artistName);
        MediaMetadataCompat prototype;
        long trackCount = 0;
        MediaMetadataCompat.Builder builder;
        // Copying through Builder(prototype) keeps every existing key, so only the count changes.
        if (albumTrackMap.containsKey(albumName)) {
            prototype = albumTrackMap.get(albumName);
            trackCount = prototype.getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS);
            builder = new MediaMetadataCompat.Builder(prototype);
        } else {
            builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumName)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName);
        }
        trackCount++;
        builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, trackCount);
        prototype = builder.build();
        // Metadata objects are immutable, so the count is updated by replacing the stored entry.
        albumTrackMap.put(albumName, prototype);
    }

    /**
     * Returns the stored list object itself when initialized and the key exists, otherwise an
     * empty list; getPlaylist and getGenre follow the same rule for their maps.
     */
    public final Iterable<MediaMetadataCompat> getTracksForKey(String key) {
        if (state != InitState.INITIALIZED || !albumsByArtist.containsKey(key)) {
            return Collections.emptyList();
        }
        return albumsByArtist.get(key);
    }

    public final Iterable<MediaMetadataCompat> getPlaylist(String playlist) {
        if (state != InitState.INITIALIZED || !playlists.containsKey(playlist)) {
            return Collections.emptyList();
        }
        return playlists.get(playlist);
    }

    public final Iterable<MediaMetadataCompat> getGenre(String genre) {
        if (state != InitState.INITIALIZED || !genres.containsKey(genre)) {
            return Collections.emptyList();
        }

        return genres.get(genre);
    }

    /**
     * Keeps tracks whose "__SOURCE__" value, the file path set by buildMetadata, starts with the
     * given text; the match is case-sensitive and an empty string matches every track. Example:
     * "/sdcard/Music" keeps "/sdcard/Music/a.mp3" but not "/sdcard/music/a.mp3".
     */
    public final List<MediaMetadataCompat> searchTracks(String string) {
        if (state != InitState.INITIALIZED) {
            return Collections.emptyList();
        }
        ArrayList<MediaMetadataCompat> result = new ArrayList<>();
        for (MediaMetadataCompat track : this.allTracks) {
            if (track.getString("__SOURCE__").startsWith(string)) {
                result.add(track);
            }
        }
        return result;
    }

    @SuppressWarnings("all")
    public final synchronized ArrayList<MediaMetadataCompat> loadSongs(long playlistID) {
        PlaylistDao playlistDao = AppDatabase.getInstance(context).playlistDao();
        ArrayList<PlaylistEntry> poEntries = playlistDao.getSongsByPlaylists(new long[]{playlistID});
        if (poEntries.size() < 1) {
            return null;
        }
        ArrayList<Song> tmpSongList = new ArrayList<>();
        Song song;
        for (int i = 0; i < poEntries.size(); i++) {
            long song_id = poEntries.get(i).songId;
            if (songsById.containsKey(song_id)) {
                song = songsById.get(song_id);
                tmpSongList.add(song);
            }
        }
        ArrayList<MediaMetadataCompat> tracks = new ArrayList<>();
        for (Song item : tmpSongList) {
            tracks.add(item.metadata);
        }
        return tracks;
    }

    /**
     * Builds track metadata for a MediaStore audio row: a null title falls back to the file name,
     * a null album or artist to "UNKNOWN", and genre is always "UNKNOWN". Returns null when the
     * file is missing or anything throws.
     */
    public final synchronized MediaMetadataCompat buildMetadata(long mediaID, String path, String title, String album,
                                                           String artist,
                                                           long duration) {
        try {
            // The row's content URI, e.g. id 42 appended to the external audio URI, is used only
            // to delete the row when its file no longer exists.
            Uri data = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaID);
            File file = new File(path);
            if (!file.exists()) {
                context.getContentResolver()
                        .delete(data, null, null);
                return null;
            }
            if (title == null) {
                title = file.getName();
            }
            if (title == null) {
                title = "UNKNOWN";
            }
            if (album == null) {
                album = "UNKNOWN";
            }
            if (artist == null) {
                artist = "UNKNOWN";
            }
            String genre = "UNKNOWN";
            // "__SOURCE__" holds the file path of the track
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(mediaID))
                    .putString("__SOURCE__", path)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            return builder.build();
        } catch (Exception e) {
            // Exceptions and other throwables are only logged; the method then returns null, the
            // same as for a missing file.
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Appends every directory from MusicUtils.getMediaDirectories without clearing folders first,
     * so a second call adds the same paths again; a null or empty result adds nothing.
     */
    public final synchronized void loadFolders() {
        ArrayList<String> dirs = MusicUtils.getMediaDirectories(context);
        if (dirs != null && dirs.size() > 0) {
            for (String path : dirs) {
                try {
                    folders.add(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores each database playlist under its name with the tracks from loadSongs, skipping
     * playlists that have no entries. Calling loadSongs here re-enters this instance's lock, which
     * Java monitors allow.
     */
    public final synchronized void loadPlaylists() {
        PlaylistDao playlistDao = AppDatabase.getInstance(this.context).playlistDao();
        ArrayList<MediaItem> playlistEntryArrayList = playlistDao.getAllPlaylists();
        for (int c = 0; c < playlistEntryArrayList.size(); c++) {
            long playlist_id = playlistEntryArrayList.get(c).id;
            String playlist_name = playlistEntryArrayList.get(c).playlistName;

            ArrayList<MediaMetadataCompat> t = loadSongs(playlist_id);
            if (t != null) {
                t.size();
                playlists.put(playlist_name, t);
            }
        }
    }
}
