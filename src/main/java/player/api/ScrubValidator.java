/*
 * Installed through VideoPlayer.setInfoListener; onInfo takes two ints, returns boolean.
 */
package player.api;

public interface ScrubValidator {
    boolean onInfo(int what, int extra);
}
