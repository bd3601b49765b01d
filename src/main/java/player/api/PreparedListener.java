/*
 * Callback installed through VideoPlayer.setPreparedListener; receives that player.
 */
package player.api;

public interface PreparedListener {
    void onPrepared(VideoPlayer videoPlayer);
}
