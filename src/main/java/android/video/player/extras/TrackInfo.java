/*
 * Immutable record of one media track's metadata and location, with every field filled once by the
 * constructor.
 */
package android.video.player.extras;

import java.io.File;

public final class TrackInfo {

    public final String album;
    public final String artist;
    public final String title;
    public final int trackId;
    public final String uri;
    public final File file;
    public final int  duration;
    public final String artwork;

    /**
     * The parameter order differs from the field order: trackId comes after duration, and artwork
     * gets the last argument, resource_id_artwork.
     */
    public TrackInfo(String title, String artist, String album, File file, String uri, int duration, int trackId, String resource_id_artwork) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.file = file;
        this.uri = uri;
        this.duration = duration;
        this.trackId = trackId;
        this.artwork = resource_id_artwork;
    }
}
