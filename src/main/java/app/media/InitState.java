package app.media;

/**
 * Initialization state of {@link app.media.MediaLibrary}.
 */
public enum InitState {
    NON_INITIALIZED,
    /**
     * While loading, MediaLibrary lookups still return empty results.
     */
    INITIALIZING,
    INITIALIZED
}
