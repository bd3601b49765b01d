package trimmer;

import android.video.player.cutter.AudioEditor;
import android.widget.Toast;

import app.task.DispatchTask;
import app.trimmer.FileUtils2;
import app.trimmer.TextWatchListener;
import uplayer.video.player.R;

/**
 * Reads the editor's file with progress reports, then runs the post-load step (DispatchTask 9) on
 * the UI thread unless the editor stopped loading. A read error is reported instead.
 */
public final class LoadProgressThread extends Thread {
    public final AudioEditor editor;
    public final ProgressListener listener;

    public LoadProgressThread(AudioEditor editor, ProgressListener listener) {
        this.editor = editor;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            editor.audioData = FileUtils2.process(editor.audioFile.getPath(), listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (editor.isLoaded) {
                editor.runOnUiThread(() -> Toast.makeText(editor, R.string.failed, Toast.LENGTH_SHORT).show());
            }
            return;
        }
        if (editor.isLoaded) {
            editor.runOnUiThread(new DispatchTask(9, new TextWatchListener(0, editor)));
        }
    }
}
