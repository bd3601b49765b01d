/*
 * Turns library tracks into MediaSession queue items, tagging each item's media id with the
 * category keys it was reached through.
 */
package app.media;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.MediaUtils;

/**
 * Utility class to help on queue related tasks.
 */
public abstract class MediaQueueHelper {

    /**
     * Builds the queue for the first key the artists key set yields, looked up through
     * getTracksForKey, which reads albumsByArtist; the loop returns on its first pass, so other
     * artists are never queued. Key order of a ConcurrentHashMap is unspecified. Returns an empty
     * list when the library is not initialized or has no artists.
     */
    public static List<MediaSessionCompat.QueueItem> buildQueue(MediaLibrary musicProvide) {
        Iterable<String> categories = musicProvide.state == InitState.INITIALIZED ?
                ((AbstractMap<String, ?>) musicProvide.artists).keySet() : Collections.emptyList();

        for (String json : categories) {
            return toQueueItems(musicProvide.getTracksForKey(json), "__BY_ARTIST__", json);
        }
        return Collections.emptyList();
    }

    /**
     * Queue ids run 0, 1, 2 in iteration order; each media id is MediaUtils.joinKeys of the
     * track's media id and the given categories, and the track's artist becomes the subtitle.
     */
    public static ArrayList<MediaSessionCompat.QueueItem> toQueueItems(Iterable<MediaMetadataCompat> tracks, String... categories) {
        ArrayList<MediaSessionCompat.QueueItem> list = new ArrayList<>();
        int count = 0;

        for (MediaMetadataCompat track : tracks) {
            String key = MediaUtils.joinKeys(track.getDescription().getMediaId(), categories);
            long duration =  track.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);

            MediaDescriptionCompat description = track.getDescription();
            Bundle bundle = description.getExtras();
            // A bundle is created when the description has no extras, so the duration can always
            // be attached to the rebuilt description.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
            builder
                    .setExtras(bundle)
                    .setMediaId(key)
                    .setTitle(description.getTitle())
                    .setSubtitle(track.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    .setIconBitmap(description.getIconBitmap())
                    .setIconUri(description.getIconUri())
                    .setMediaUri(description.getMediaUri())
                    .setDescription(description.getDescription());
            MediaDescriptionCompat metaDesc = builder.build();
            list.add(new MediaSessionCompat.QueueItem(metaDesc, (long) count++));
        }
        return list;
    }
}
