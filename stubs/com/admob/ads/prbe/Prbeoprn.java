// Stand-in for the native media probe: reads the duration with MediaMetadataRetriever.
package com.admob.ads.prbe;

import android.media.MediaMetadataRetriever;

public class Prbeoprn {
    public long mDurationMilliSec;

    public Prbeoprn probeVideoDuration(String path) {
        Prbeoprn result = new Prbeoprn();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result.mDurationMilliSec = d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
