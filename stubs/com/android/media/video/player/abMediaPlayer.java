// Stand-in for the native (ffmpeg) player: plays through android.media.MediaPlayer; log levels,
// options, audio filters and decoder statistics are accepted and ignored.
package com.android.media.video.player;

import android.media.PlaybackParams;

import engine.DefaultPlayer;

public class abMediaPlayer extends DefaultPlayer {
    public float speed = 1.0f;

    public static void loadLibrariesOnce(Object loader) {
    }

    public static void native_setLogLevel(int level) {
    }

    public static void native_profileBegin(String lib) {
    }

    public static void native_profileEnd() {
    }

    public void setOption(int category, long value, String name) {
    }

    public void setAudioFilter(String filter) {
    }

    public int getSelectedTrack(int type) {
        try {
            return i.getSelectedTrack(type);
        } catch (Exception e) {
            return -1;
        }
    }

    public void selectTrack(int track) {
        i.selectTrack(track);
    }

    public void setSpeed(float s) {
        speed = s;
        try {
            PlaybackParams params = i.getPlaybackParams().setSpeed(s);
            i.setPlaybackParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public float getSpeed() {
        return speed;
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    public int getDecoderType() {
        return 0;
    }

    public float getOutputFps() {
        return 0;
    }

    public float getDecodeFps() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getNetworkSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadCost() {
        return 0;
    }
}
