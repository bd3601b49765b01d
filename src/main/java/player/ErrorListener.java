package player;

/**
 * Told when a video cannot be opened (onError) or has played to its end (onCompletion).
 */
public interface ErrorListener {
    default void onError() {
    }

    void onCompletion();
}
