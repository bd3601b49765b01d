// Stand-in for the Google Cast SDK's MediaInfo; the builder's members are named as the app uses
// them (b = stream type, c = content type, d = metadata, a() = build()).
package com.google.android.gms.cast;

public final class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public final String contentId;
    public final int streamType;
    public final String contentType;
    public final MediaMetadata metadata;

    MediaInfo(Builder builder) {
        contentId = builder.contentId;
        streamType = builder.b;
        contentType = builder.c;
        metadata = builder.d;
    }

    public static final class Builder {
        public final String contentId;
        public int b;
        public String c;
        public MediaMetadata d;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public MediaInfo a() {
            return new MediaInfo(this);
        }

        public MediaInfo build() {
            return a();
        }
    }
}
