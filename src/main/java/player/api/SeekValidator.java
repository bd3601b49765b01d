package player.api;

/**
 * Passed to VideoPlayer.setErrorListener; answers two int values.
 */
public interface SeekValidator {
    boolean isValid(int i, int i2);
}
