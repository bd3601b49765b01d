package player.api;

/**
 * Passed to VideoPlayer.setInfoListener; answers two int values.
 */
public interface ScrubValidator {
    boolean isAllowed(int i, int i2);
}
