/*
 * One click handler per editor button, chosen by action code: open the advanced dialog, save under
 * a typed name, play from the trim start, zoom, or step back and forward. The save is handed to a
 * message handler, and stepping behaves differently while the preview is playing.
 */
package trimmer;

import android.app.AlertDialog;
import android.os.Message;
import android.video.player.cutter.AudioEditor;
import android.video.player.cutter.EditorGraph;
import android.view.View;
import android.widget.EditText;

import app.equalizer.ui.PlayerMessageHandler;
import app.trimmer.AdvancedEditorDialog;
import uplayer.video.player.R;

/**
 * Editor buttons: 0 advanced settings, 1 save (asks the name), 2 play/pause, 3/4 zoom in/out,
 * 5/6 back/forward (5 s while playing, else to the start/end marker).
 */
public final class EditorClickListener implements View.OnClickListener {
    public final AudioEditor editor;
    public final int action;

    public EditorClickListener(AudioEditor editor, int action) {
        this.editor = editor;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        EditorGraph graph = editor.waveform;
        switch (action) {
            case 0:
                // The editor is handed to the dialog through a static field, which is set before
                // the dialog is shown.
                AdvancedEditorDialog.editor = editor;
                new AdvancedEditorDialog().show(editor.getSupportFragmentManager(), "advanced");
                break;
            case 1:
                if (editor.isPlaying) {
                    // Pausing first stops the preview from playing on behind the name dialog.
                    editor.pausePlayback();
                }
                EditText name = new EditText(editor);
                name.setSingleLine();
                name.setText(editor.title);
                new AlertDialog.Builder(editor).setTitle(R.string.save).setView(name)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // The typed name travels as the message object to a handler built with
                            // code 3, and the save happens when that message is handled.
                            Message message = new PlayerMessageHandler(3, editor).obtainMessage();
                            message.obj = name.getText();
                            message.sendToTarget();
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case 2:
                editor.startPlayback(editor.trimStartPx);
                break;
            case 3:
            case 4:
                // Action 3 passes zoomLevel - 1 and action 4 passes zoomLevel + 1, so level 2
                // becomes 1 or 3.
                graph.zoomTo(graph.zoomLevel + (action == 3 ? -1 : 1));
                break;
            default:
                if (editor.isPlaying) {
                    // Steps 5000 ms from the current position and clamps the result into the play
                    // range. Example: at 3000 with start 2000, back gives -2000, which is clamped
                    // to 2000.
                    int pos = editor.mediaPlayer.getCurrentPosition() + (action == 5 ? -5000 : 5000);
                    editor.mediaPlayer.seekTo(Math.max(editor.playStartPoint, Math.min(pos, editor.playEndPoint)));
                } else {
                    // When paused, the target offset is the chosen marker's pixel position minus
                    // half of selectionWidth; a marker at 400 with width 300 gives 250.
                    editor.setTargetOffset((action == 5 ? editor.trimStartPx : editor.trimEndPx) - editor.selectionWidth / 2);
                    editor.updateMarkers();
                }
        }
    }
}
