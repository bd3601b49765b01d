package player.api;

/**
 * Completion handler; registered through VideoPlayer.setBufferingListener.
 */
public interface CompletionListener extends BufferingListener {
}
