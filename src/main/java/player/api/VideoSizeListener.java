/*
 * Installed through VideoPlayer.setVideoSizeListener; receives the player plus four ints.
 */
package player.api;

public interface VideoSizeListener {
    void onVideoSizeChanged(VideoPlayer videoPlayer, int i, int i2, int i3, int i4);
}
