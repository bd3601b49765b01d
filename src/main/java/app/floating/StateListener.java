package app.floating;

/**
 * Told when the media library finished loading; true only when it is initialized.
 */
public interface StateListener {
    void onLoadFinished(boolean loaded);
}
