package trimmer;

import android.video.player.cutter.AudioEditor;
import android.view.View;

import app.media.actions.MediaUtils;

/**
 * Delayed editor steps: 0 redraws after a marker drop, 1/2 show the start/end marker again, 3 loads
 * the file a conversion wrote, 4 clears the progress text after a save.
 */
public final class EditorRunnable implements Runnable {
    public final AudioEditor editor;
    public final int action;

    public EditorRunnable(AudioEditor editor, int action) {
        this.editor = editor;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                editor.updateMarkers();
                break;
            case 1:
                editor.startMarkerShown = true;
                editor.startMarker.setVisibility(View.VISIBLE);
                break;
            case 2:
                editor.endMarkerShown = true;
                editor.endMarker.setVisibility(View.VISIBLE);
                break;
            case 3:
                editor.sourcePath = MediaUtils.trimmedFile.getPath();
                editor.loadAudioFile();
                break;
            default:
                if (editor.saveProgressView != null) {
                    editor.saveProgressView.setText("");
                }
        }
    }
}
