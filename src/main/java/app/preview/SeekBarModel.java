/*
 * Gives read access to a seek bar's current progress and its maximum.
 */
package app.preview;

public interface SeekBarModel {
    int getProgress();

    int getMax();
}
