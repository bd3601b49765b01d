/*
 * Player contract that the video code calls. It covers the data source (a URI with a map, or a
 * FileDataSource), display through a SurfaceHolder or Surface, blocking or async prepare, start,
 * pause, stop, seek, release and reset. It also exposes queries for video size, the SarNum and
 * SarDen values, long position and duration, and track info. Events return through listener
 * interfaces installed by the matching setters.
 */
package player.api;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.media.files.FileDataSource;

import java.io.IOException;
import java.util.Map;

public interface VideoPlayer {
    /** Keeps the screen on while playing. */
    void applyScreenOptions();

    /** Plays on the music stream. */
    void applyStreamOptions();

    void clearListeners();

    int getVideoHeight();

    int getVideoWidth();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    TrackInfo[] getTrackInfo();

    int getVideoSarDen();

    int getVideoSarNum();

    boolean isPlaying();

    void pause();

    void prepare();

    void prepareAsync();

    void release();

    void reset();

    void seekTo(long j);

    void setBufferingListener(BufferingListener bufferingListener);

    /**
     * This is the only method that declares a checked IOException; its Map parameter is raw.
     */
    void setDataSource(Context context, Uri uri, Map map) throws IOException;

    void setDisplay(SurfaceHolder surfaceHolder);

    void setErrorListener(SeekValidator seekValidator);

    void setInfoListener(ScrubValidator scrubValidator);

    void setPlayerListener(SongAdapter songAdapter);

    void setPreparedListener(PreparedListener preparedListener);

    /**
     * The seek-complete setter takes a PlayerInfoListener, unlike the error and info setters,
     * which take the validator interfaces.
     */
    void setSeekCompleteListener(PlayerInfoListener playerInfoListener);

    void setSurface(Surface surface);

    void setDataSource(FileDataSource fileDataSource);

    void setTrackListener(TrackListener trackListener);

    void setVideoSizeListener(VideoSizeListener videoSizeListener);

    void start();

    void stop();
}
