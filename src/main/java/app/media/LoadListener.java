package app.media;

/**
 * Told when a MediaLibrary load has ended; loaded is true only when the library is initialized.
 */
public interface LoadListener {

    void onLoadFinished(boolean loaded);
}
