package player.api;

/**
 * The slot VideoPlayer.setBufferingListener fills: told when playback reaches the end.
 */
public interface BufferingListener {
    void onCompletion();

    default void onBufferingUpdate(int percent) {
    }
}
