// Stand-in for the native player library's abstract player: holds the listeners a VideoPlayer is given.
package adapter;

import player.api.BufferingListener;
import player.api.PlayerInfoListener;
import player.api.PreparedListener;
import player.api.ScrubValidator;
import player.api.SeekValidator;
import player.api.SongAdapter;
import player.api.TrackListener;
import player.api.VideoPlayer;
import player.api.VideoSizeListener;

public abstract class BasePlayer implements VideoPlayer {
    public PreparedListener preparedListener;
    public BufferingListener bufferingListener;
    public SeekValidator errorListener;
    public ScrubValidator infoListener;
    public PlayerInfoListener progressListener;
    public VideoSizeListener videoSizeListener;
    public TrackListener trackListener;
    public SongAdapter playerListener;

    @Override
    public void clearListeners() {
        preparedListener = null;
        bufferingListener = null;
        errorListener = null;
        infoListener = null;
        progressListener = null;
        videoSizeListener = null;
        trackListener = null;
        playerListener = null;
    }

    @Override
    public void setBufferingListener(BufferingListener l) {
        bufferingListener = l;
    }

    @Override
    public void setErrorListener(SeekValidator l) {
        errorListener = l;
    }

    @Override
    public void setInfoListener(ScrubValidator l) {
        infoListener = l;
    }

    @Override
    public void setPlayerListener(SongAdapter l) {
        playerListener = l;
    }

    @Override
    public void setPreparedListener(PreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setSeekCompleteListener(PlayerInfoListener l) {
        progressListener = l;
    }

    @Override
    public void setTrackListener(TrackListener l) {
        trackListener = l;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener l) {
        videoSizeListener = l;
    }
}
