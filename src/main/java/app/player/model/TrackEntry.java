package app.player.model;

import player.api.TrackInfo;

/**
 * A track offered in a track dialog, with its index in the player's full track list.
 */
public class TrackEntry {
    public final int index;
    public final TrackInfo track;

    public TrackEntry(int index, TrackInfo track) {
        this.index = index;
        this.track = track;
    }
}
