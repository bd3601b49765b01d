package app.media.actions;

// Notified when a background action has completed
public interface CompletionCallback {
  /**
   * Called at most once per ActionRunnable run, on the thread running it.
   */
  void onComplete();
}
