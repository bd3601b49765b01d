package player.api;

/**
 * Told when a seek has completed.
 */
public interface PlayerInfoListener {
    void onSeekComplete();
}
