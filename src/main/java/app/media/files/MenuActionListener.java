package app.media.files;

/**
 * Told when a menu action on a selection is done, so the action mode can close.
 */
public interface MenuActionListener {

    void onActionFinished();
}
