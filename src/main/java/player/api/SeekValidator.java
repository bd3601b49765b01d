/*
 * Installed through VideoPlayer.setErrorListener; onError takes two ints, returns boolean.
 */
package player.api;

public interface SeekValidator {
    boolean onError(int what, int extra);
}
