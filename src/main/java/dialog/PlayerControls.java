package dialog;

/**
 * Playback commands of the video screen, also reached from its media session.
 */
public interface PlayerControls {
    void pausePlayback(boolean showAd);

    void resumePlayback();

    void playNext();

    void playPrevious();
}
