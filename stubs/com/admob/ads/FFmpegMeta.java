// Stand-in for the Android FFmpeg wrapper's metadata retriever, answered by android.media.MediaMetadataRetriever.
package com.admob.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class FFmpegMeta {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri) {
        retriever.setDataSource(context, uri);
    }

    /** Keys "duration" (ms), "video_width", "video_height"; null for others. */
    public String extractMeta(String key) {
        switch (key) {
            case "duration":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            case "video_width":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "video_height":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            default:
                return null;
        }
    }

    public Bitmap getPicAtTime(long timeUs) {
        return retriever.getFrameAtTime(timeUs);
    }

    public Bitmap getScaledPicAtTime(long timeUs, int width, int height) {
        return getScaledPicAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
    }

    public Bitmap getScaledPicAtTime(long timeUs, int option, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, option, width, height);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
