// Stand-in for the native player library's platform player: hands every call on to android.media.MediaPlayer.
package engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import adapter.BasePlayer;
import app.library.MultiTypeCallback;
import app.media.files.FileDataSource;
import player.api.TrackInfo;
import subtitle.ActionCallback;

/**
 * Adapts android.media.MediaPlayer to the BasePlayer interface. The constructor forwards each
 * MediaPlayer callback to the matching listener field when that field is set, and the other
 * methods pass straight through to MediaPlayer. Position and duration read as zero, and the
 * playing state as false, when MediaPlayer throws IllegalStateException.
 */
public class DefaultPlayer extends BasePlayer {
    public MediaPlayer i = new MediaPlayer();
    public String dataSource;

    public DefaultPlayer() {
        i.setOnPreparedListener(mp -> {
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        i.setOnCompletionListener(mp -> {
            if (bufferingListener != null) bufferingListener.onCompletion();
        });
        i.setOnBufferingUpdateListener((mp, p) -> {
            if (bufferingListener != null) bufferingListener.onBufferingUpdate(p);
        });
        i.setOnSeekCompleteListener(mp -> {
            if (progressListener != null) progressListener.onSeekComplete();
        });
        i.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(this, w, h, 1, 1);
        });
        i.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(what, extra));
        i.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(what, extra));
        i.setOnTimedTextListener((mp, text) -> {
            if (trackListener != null) trackListener.onTrackSelected(new ActionCallback(text == null || text.getText() == null ? "" : text.getText()));
        });
    }

    /** Video width. */
    @Override
    public int getVideoWidth() {
        return i.getVideoWidth();
    }

    /** Video height. */
    @Override
    public int getVideoHeight() {
        return i.getVideoHeight();
    }

    /** Sample aspect ratio numerator. */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    /** Sample aspect ratio denominator. */
    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public long getCurrentPosition() {
        try {
            return i.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return i.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public TrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = i.getTrackInfo();
        TrackInfo[] result = new TrackInfo[tracks == null ? 0 : tracks.length];
        for (int n = 0; n < result.length; n++) {
            result[n] = new MultiTypeCallback(4, tracks[n]);
        }
        return result;
    }

    @Override
    public boolean isPlaying() {
        try {
            return i.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void pause() {
        i.pause();
    }

    @Override
    public void prepare() {
        try {
            i.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareAsync() {
        i.prepareAsync();
    }

    @Override
    public void release() {
        i.release();
    }

    @Override
    public void reset() {
        i.reset();
    }

    @Override
    public void seekTo(long ms) {
        i.seekTo((int) ms);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map headers) throws IOException {
        dataSource = uri.toString();
        i.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDataSource source) {
        try {
            dataSource = source.file.getPath();
            i.setDataSource(dataSource);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        i.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        i.setSurface(surface);
    }

    @Override
    public void applyScreenOptions() {
        i.setScreenOnWhilePlaying(true);
    }

    @Override
    public void applyStreamOptions() {
        i.setAudioStreamType(3);
    }

    @Override
    public void start() {
        i.start();
    }

    @Override
    public void stop() {
        i.stop();
    }
}
