/*
 * Handles clicks in the advanced editor dialog according to action. Action 0 resets the volume
 * slider to 100. Action 1 copies every dialog option into the static AdvancedEditorDialog.editor
 * and dismisses. Any other value just dismisses.
 */
package app.trimmer;

import android.video.player.cutter.AudioEditor;
import android.view.View;
import android.widget.Toast;

import uplayer.video.player.R;

public final class ItemSelectListener implements View.OnClickListener {
    public final int action;
    public final AdvancedEditorDialog dialog;

    public ItemSelectListener(AdvancedEditorDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The field is set directly and then invalidated so the slider redraws; the text
                // shows the same 100.
                dialog.seekVolume.progress = 100;
                dialog.seekVolume.invalidate();
                dialog.duration.setText("100");
                break;
            case 1:
                try {
                    // the first entry of each spinner means "off"
                    if (dialog.fadeInSpinner.getSelectedItemPosition() != 0) {
                        // Otherwise the spinner position itself is stored, so position 3 gives
                        // fadeInSeconds 3. -1 marks the fade as off.
                        AdvancedEditorDialog.editor.fadeInSeconds = dialog.fadeInSpinner.getSelectedItemPosition();
                    } else {
                        AdvancedEditorDialog.editor.fadeInSeconds = -1;
                    }
                    if (dialog.fadeOutSpinner.getSelectedItemPosition() != 0) {
                        AdvancedEditorDialog.editor.fadeOutSeconds = dialog.fadeOutSpinner.getSelectedItemPosition();
                    } else {
                        AdvancedEditorDialog.editor.fadeOutSeconds = -1;
                    }
                    // Silence trim values are the raw spinner positions, with 0 meaning none.
                    AdvancedEditorDialog.editor.trimStartPadding = dialog.silenceInSpinner.getSelectedItemPosition();
                    AdvancedEditorDialog.editor.trimEndPadding = dialog.silenceOutSpinner.getSelectedItemPosition();
                    AudioEditor startEditor = AdvancedEditorDialog.editor;
                    // Start and end are converted from waveform pixel positions to seconds before
                    // the duration is derived from them.
                    startEditor.startTime = startEditor.waveform.pixelsToSeconds(startEditor.trimStartPx);
                    AudioEditor endEditor = AdvancedEditorDialog.editor;
                    endEditor.endTime = endEditor.waveform.pixelsToSeconds(endEditor.trimEndPx);
                    AudioEditor lengthEditor = AdvancedEditorDialog.editor;
                    // The int cast truncates toward zero; for example, start 1.5 and end 10.2 give
                    // 8 seconds.
                    lengthEditor.durationSeconds = (int) (lengthEditor.endTime - AdvancedEditorDialog.editor.startTime);
                    // The bitrate index is kept in trimStartPadding2, and getBitrateOption maps
                    // that index to bitrateOption.
                    AdvancedEditorDialog.editor.trimStartPadding2 = dialog.bitrateSpinner.getSelectedItemPosition();
                    AudioEditor bitrateEditor = AdvancedEditorDialog.editor;
                    bitrateEditor.bitrateOption = bitrateEditor.getBitrateOption(bitrateEditor.trimStartPadding2);
                    AudioEditor volumeEditor = AdvancedEditorDialog.editor;
                    volumeEditor.volume = dialog.seekVolume.progress;
                    AdvancedEditorDialog.editor.trimEndPadding2 = dialog.formatSpinner.getSelectedItemPosition();
                    // Position 0 keeps the existing outputExtension. Any other format becomes a
                    // dot plus the item's lowercase text; for example, an item MP3 becomes .mp3.
                    if (AdvancedEditorDialog.editor.trimEndPadding2 > 0) {
                        AudioEditor formatEditor = AdvancedEditorDialog.editor;
                        StringBuilder sb = new StringBuilder();
                        sb.append(".");
                        sb.append(dialog.formatSpinner.getItemAtPosition(dialog.formatSpinner.getSelectedItemPosition()).toString().toLowerCase());
                        formatEditor.outputExtension = sb.toString();
                        String extension = AdvancedEditorDialog.editor.outputExtension;
                    }
                    // One changed setting, such as volume 80 or fade-in 2, makes isConverting
                    // true. A fade of -1 counts as unchanged because the test is <= 0.
                    AudioEditor checkEditor = AdvancedEditorDialog.editor;
                    // conversion is only needed when any option differs from its default
                    if (checkEditor.trimStartPadding <= 0 && checkEditor.trimEndPadding <= 0 && checkEditor.fadeInSeconds <= 0 && checkEditor.fadeOutSeconds <= 0 && checkEditor.trimStartPadding2 <= 0 && checkEditor.volume == 100 && checkEditor.trimEndPadding2 <= 0) {
                        checkEditor.isConverting = false;
                    } else {
                        checkEditor.isConverting = true;
                    }
                    // The dialog is dismissed only after every option is stored; after an
                    // exception it stays open.
                    dialog.dismiss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The editor is used as the Context for the toast, which shows the failed
                    // string resource.
                    Toast.makeText(AdvancedEditorDialog.editor, dialog.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // Any action other than 0 and 1 closes the dialog without storing anything.
                dialog.dismiss();
                return;
        }
    }
}
