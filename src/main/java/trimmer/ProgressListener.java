package trimmer;

/**
 * Told how far a sound file has been read (0..1); returning false stops the reading.
 */
public interface ProgressListener {
    boolean onProgress(double fractionComplete);
}
