package android.video.player.video.widget;

import android.media.MediaFormat;

import player.api.StringLookup;

/**
 * Reads string values of a platform track's MediaFormat (kind 1: a MediaPlayer track).
 */
public final class MediaFormatLookup implements StringLookup {
    public final int kind;
    public final MediaFormat format;

    public MediaFormatLookup(int kind, MediaFormat format) {
        this.kind = kind;
        this.format = format;
    }

    @Override
    public String lookup(String key) {
        return format.containsKey(key) ? format.getString(key) : null;
    }
}
