package drawer;

/**
 * The host of the navigation drawer (MainActivity); it ends the app's process-wide state on exit.
 */
public interface ExitListener {
    void onExit();
}
