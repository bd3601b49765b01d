/*
 * Turns media session transport requests into calls on MediaPlaybackService, keeping the session
 * queue (sessionQueue and sessionQueueIndex) and the service's own play queue in step.
 * Play-from-id and search requests build QueueItems from the MediaLibrary, publish them on the
 * MediaSession, pick a start index and hand off to playQueue, which turns the items into track ids
 * and opens them in the service. Skip and queue-item requests adjust sessionQueueIndex before
 * delegating to the service's own navigation.
 */
package app.floating;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.auto.utils.Song;

import app.media.InitState;
import app.media.MediaLibrary;
import app.media.MediaQueueHelper;
import app.util.MediaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uplayer.video.player.R;

public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final MediaPlaybackService service;

    public MediaSessionCallback(MediaPlaybackService svc) {
        this.service = svc;
    }

    /**
     * Converts the session queue into track ids and starts them in the service; an empty queue
     * does nothing. sessionQueue must be non-null, and sessionQueueIndex must be -1 or a valid
     * index, because list[pos] is read whenever it is not -1.
     */
    public final void playQueue(boolean shuffle) {
        MediaPlaybackService svc = this.service;
        List<MediaSessionCompat.QueueItem> queue = svc.sessionQueue;
        int size = queue.size();
        long[] list = new long[size];
        int i = 0;
        for (MediaSessionCompat.QueueItem item : queue) {
            String mediaId = item.getDescription().getMediaId();
            // the track id follows the record separator character
            int cut = mediaId.indexOf(30);
            if (cut >= 0) {
                mediaId = mediaId.substring(cut + 1);
            } else {
                mediaId = null;
            }
            // A media id without the separator leaves null here, and Long.parseLong(null) throws
            // NumberFormatException; when the text after the separator is 42, the id is 42.
            list[i] = Long.parseLong(mediaId);
            i += 1;
        }
        if (size > 0) {
            long currentId = svc.getCurrentTrackId();
            int currentPos;
            synchronized (svc) {
                currentPos = svc.queuePosition;
            }
            int pos = svc.sessionQueueIndex;
            // When the session index, the service position and the current track all agree and the
            // service's queue holds the same ids in the same order, playback is already set up, so
            // it just resumes instead of reopening the queue.
            if (pos != -1 && currentPos == pos && currentId == list[pos] && Arrays.equals(list, MediaPlaybackService.getQueueIds(svc))) {
                svc.play();
                return;
            }
            // Shuffle sets shuffle mode 1 and opens with position -1 rather than the session
            // index.
            if (shuffle) {
                svc.setShuffleMode(1);
                MediaPlaybackService.open(svc, list,  - 1);
            } else {
                MediaPlaybackService.open(svc, list, svc.sessionQueueIndex);
            }
            svc.play();
        }
    }

    @Override
    public final void onPause() {
        MediaPlaybackService svc = this.service;
        svc.pause();
        svc.updatePlaybackState();
    }

    /**
     * With no session queue it builds one from the whole library, publishes it under the
     * shuffle-all title and sets the index to 0; it then calls play() without going through
     * playQueue, so the service queue is not reopened.
     */
    @Override
    public final void onPlay() {
        MediaPlaybackService svc = this.service;
        if (svc.sessionQueue == null || svc.sessionQueue.isEmpty()) {
            svc.sessionQueue = MediaQueueHelper.buildQueue(svc.mediaLibrary);
            svc.mediaSession.setQueue(svc.sessionQueue);
            svc.mediaSession.setQueueTitle(svc.getString(R.string.shuffleall));
            svc.sessionQueueIndex = 0;
        }
        svc.play();
    }

    @Override
    public final void onPlayFromMediaId(String givenMediaId, Bundle extras) {
        // The shuffle marker may sit anywhere in the id; it is removed before the id is split and
        // compared, and its only effect is the shuffle flag.
        boolean shuffle = givenMediaId.contains("__SHUFFLE_ALL__");
        if (shuffle) {
            givenMediaId = givenMediaId.replace("__SHUFFLE_ALL__", "");
        }
        MediaPlaybackService svc = this.service;
        MediaLibrary library = svc.mediaLibrary;
        String[] hierarchy = MediaUtils.splitKeys(givenMediaId);
        List<MediaSessionCompat.QueueItem> queue = null;
        // Only an id that splits into exactly two keys, a category and a value, yields a queue;
        // any other id, or an unknown category, leaves queue null.
        if (hierarchy.length == 2) {
            String category = hierarchy[0];
            String value = hierarchy[1];
            Iterable<MediaMetadataCompat> tracks;
            switch (category) {
                case "__BY_FOLDER__":
                    tracks = library.searchTracks(value);
                    break;
                case "__BY_ALBUM__":
                    tracks = library.getTracksForKey(value);
                    break;
                case "__BY_PLAYLIST__":
                    tracks = library.getPlaylist(value);
                    break;
                case "__BY_GENRE__":
                    tracks = library.getGenre(value);
                    break;
                case "__BY_SONG__":
                    // The value key plays no part in choosing tracks here; the whole track list is
                    // read under library.lock.
                    synchronized (library.lock) {
                        tracks = library.allTracks;
                    }
                    break;
                default:
                    tracks = null;
                    break;
            }
            if (tracks != null) {
                queue = MediaQueueHelper.toQueueItems(tracks, hierarchy[0], hierarchy[1]);
            }
        }
        // The result is stored and published even when null, which clears the session's queue.
        svc.sessionQueue = queue;
        svc.mediaSession.setQueue(queue);
        String[] titleParts = MediaUtils.splitKeys(givenMediaId);
        if (titleParts != null && titleParts.length == 2) {
            String title = titleParts[1];
        }
        svc.mediaSession.setQueueTitle(svc.getString(R.string.queue));
        // The start index is the item whose media id equals the requested id, so a match on the
        // third item gives 2; with no match the index becomes -1 and nothing plays.
        if (svc.sessionQueue != null && !svc.sessionQueue.isEmpty()) {
            int index = 0;
            boolean found = false;
            for (MediaSessionCompat.QueueItem item : svc.sessionQueue) {
                String mediaId = item.getDescription().getMediaId();
                if (givenMediaId.equals(mediaId)) {
                    found = true;
                    break;
                }
                index += 1;
            }
            svc.sessionQueueIndex = found ? index : -1;
            if (svc.sessionQueueIndex < 0) {
                     return;
            }
            playQueue(shuffle);
            return;
        }
        return;
    }

    @Override
    public final void onPlayFromSearch(String query, Bundle extras) {
        List<MediaMetadataCompat> startPlaying;
        if (this.service.mediaSession == null) {
            return;
        }
        // An empty query plays the whole library as built by buildQueue; otherwise a track matches
        // when its title, artist, album or genre contains the query ignoring case, and an
        // uninitialized library yields an empty queue.
        if (TextUtils.isEmpty(query)) {
            MediaPlaybackService svc = this.service;
            svc.sessionQueue = MediaQueueHelper.buildQueue(svc.mediaLibrary);
        } else {
            MediaPlaybackService svc = this.service;
            MediaLibrary library = svc.mediaLibrary;
            if (library.state != InitState.INITIALIZED) {
                startPlaying = Collections.emptyList();
            } else {
                startPlaying = new ArrayList<>();
                String lowerQuery = query.toLowerCase();
                for (Song track : library.albums.values()) {
                    MediaMetadataCompat metadata = track.metadata;
                    if (metadata.getString("android.media.metadata.TITLE").toLowerCase().contains(lowerQuery)
                        || metadata.getString("android.media.metadata.ARTIST").toLowerCase().contains(lowerQuery)
                        || metadata.getString("android.media.metadata.ALBUM").toLowerCase().contains(lowerQuery)
                        || metadata.getString("android.media.metadata.GENRE").toLowerCase().contains(lowerQuery)) {
                        String title = metadata.getString("android.media.metadata.TITLE");
                        startPlaying.add(track.metadata);
                    }
                }
            }

            svc.sessionQueue = MediaQueueHelper.toQueueItems(startPlaying, "__BY_SEARCH__", query);
        }
        this.service.sessionQueue.size();
        MediaPlaybackService svc = this.service;
        svc.mediaSession.setQueue(svc.sessionQueue);
        // An empty result publishes the empty queue and stops there; otherwise play starts from
        // the first match.
        if (svc.sessionQueue == null || svc.sessionQueue.isEmpty()) {
            return;
        }
        svc.sessionQueueIndex = 0;
        playQueue(false);
    }

    @Override
    public final void onSeekTo(long position) {
        this.service.seek(position);
    }

    /**
     * Wraps past the end: with 3 items, index 2 becomes 3 and then 0. The service then advances
     * through its own gotoNext.
     */
    @Override
    public final void onSkipToNext() {
        MediaPlaybackService svc = this.service;
        svc.sessionQueueIndex++;
        if (svc.sessionQueue != null && svc.sessionQueueIndex >= svc.sessionQueue.size()) {
            svc.sessionQueueIndex = 0;
        }
        svc.gotoNext(true, true);
    }

    /**
     * Unlike next, going back clamps at 0 instead of wrapping: index 0 becomes -1 and then 0.
     */
    @Override
    public final void onSkipToPrevious() {
        MediaPlaybackService svc = this.service;
        svc.sessionQueueIndex--;
        if (svc.sessionQueue != null && svc.sessionQueueIndex < 0) {
            svc.sessionQueueIndex = 0;
        }
        svc.prev(true);
    }

    /**
     * Matches on queue id rather than media id, and writes the found index into both the session
     * index and the service's queuePosition before opening and playing that entry; an id with no
     * match sets both to -1.
     */
    @Override
    public final void onSkipToQueueItem(long id) {
        MediaPlaybackService svc = this.service;
        if (svc.sessionQueue == null || svc.sessionQueue.isEmpty()) {
            return;
        }
        int i = 0;
        boolean match = false;
        for (MediaSessionCompat.QueueItem item : svc.sessionQueue) {
            long queueId = item.getQueueId();
            if (id == queueId) {
                match = true;
                break;
            }
            i++;
        }
        svc.sessionQueueIndex = match ? i : -1;
        svc.queuePosition = svc.sessionQueueIndex;
        svc.openCurrent();
        svc.play();
        svc.notifyChange("com.android.music.metachanged_aby");
    }

    @Override
    public final void onStop() {
        this.service.stop(true);
    }
}
