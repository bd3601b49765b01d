/*
 * Receives a seek bar's progress changes and the start and end of touch tracking.
 */
package app.preview;

public interface PreviewSeekBarListener {
    void onProgressChanged(int progress, boolean fromUser);

    void onStartTrackingTouch();

    void onStopTrackingTouch(SeekBarModel seekBar);
}
