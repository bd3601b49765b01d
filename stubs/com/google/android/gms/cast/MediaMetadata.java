// Stand-in for the Google Cast SDK's MediaMetadata; members named as the app uses them
// (n = the values bundle, m = the images, static n(type, key) = key check).
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public final class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
    public final int mediaType;
    public final Bundle n = new Bundle();
    public final List<WebImage> m = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public static void n(int type, String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("null and empty keys are not allowed");
    }
}
