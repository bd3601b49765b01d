package player.api;

/**
 * Passed to VideoPlayer.setPlayerListener.
 */
public interface SongAdapter {
}
