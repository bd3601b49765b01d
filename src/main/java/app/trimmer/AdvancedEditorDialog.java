/*
 * Builds the advanced settings view for the audio editor held in the static editor field, filling
 * six spinners from string-array resources and a volume bar with its label. Each spinner's shown
 * index comes from a matching int field on editor. A spinner is moved only when its field differs
 * from a per-field sentinel, either 0 or -1, so it otherwise keeps the adapter's first item. The
 * volume reset control and the OK and Cancel buttons share ItemSelectListener, told apart by the
 * codes 0, 1 and 2.
 */
package app.trimmer;

import android.os.Bundle;
import android.video.player.cutter.AudioEditor;
import android.video.player.widgets.VerticalBarProgressView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dispatch.SwitchingListener;
import uplayer.video.player.R;

public class AdvancedEditorDialog extends DialogFragment {
    // Editor whose settings this dialog shows.
    public static AudioEditor editor;

    public Spinner fadeInSpinner, fadeOutSpinner, formatSpinner, silenceInSpinner, silenceOutSpinner, bitrateSpinner;
    public VerticalBarProgressView seekVolume;
    public TextView duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayAdapter<String> adapter;
        String[] items;
        // The layout is inflated without a parent, so its root is returned unattached for
        // DialogFragment to place.
        View v = inflater.inflate(R.layout.dialog_editor_adv, null);

        fadeInSpinner = v.findViewById(R.id.spin_fadein);
        formatSpinner = v.findViewById(R.id.spin_format);
        fadeOutSpinner = v.findViewById(R.id.spin_fadeout);
        silenceInSpinner = v.findViewById(R.id.spin_silence_in);
        silenceOutSpinner = v.findViewById(R.id.spin_silence_out);
        bitrateSpinner = v.findViewById(R.id.spin_bitrate);
        View volumeReset = v.findViewById(R.id.img_reset_vol);
        volumeReset.setOnClickListener(new ItemSelectListener(this, 0));
        seekVolume = v.findViewById(R.id.seek_volume);
        duration = v.findViewById(R.id.txt_volume_prog);

        // editor is both the resource source and the Context of every adapter, so it must be
        // assigned before the view is created; a null editor throws here.
        items = editor.getResources().getStringArray(R.array.fade);
        adapter = new ArrayAdapter<String>(editor, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This one adapter also backs the fade-out and both silence spinners, so all four offer
        // the same fade list.
        fadeInSpinner.setAdapter(adapter);

        // The stored value is an index into the fade list: a value of 3 selects the fourth entry.
        // Fade-in uses 0 as its sentinel, while fade-out and start padding below use -1.
        if (editor.fadeInSeconds != 0) {
            fadeInSpinner.setSelection(editor.fadeInSeconds);
        }

        fadeOutSpinner.setAdapter(adapter);
        if (editor.fadeOutSeconds != -1) {
            fadeOutSpinner.setSelection(editor.fadeOutSeconds);
        }

        silenceInSpinner.setAdapter(adapter);
        if (editor.trimStartPadding != -1) {
            silenceInSpinner.setSelection(editor.trimStartPadding);
        }

        silenceOutSpinner.setAdapter(adapter);
        if (editor.trimEndPadding != 0) {
            silenceOutSpinner.setSelection(editor.trimEndPadding);
        }

        items = editor.getResources().getStringArray(R.array.bitrate);
        adapter = new ArrayAdapter<String>(editor, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bitrateSpinner.setAdapter(adapter);
        // The listener is attached before the stored index is applied, so it also receives the
        // spinner's initial selection.
        bitrateSpinner.setOnItemSelectedListener(new EqualizerSpinnerListener(this, 0));
        // The bitrate index is stored in trimStartPadding2, with 0 meaning keep the first entry.
        if (editor.trimStartPadding2 != 0) {
            bitrateSpinner.setSelection(editor.trimStartPadding2);
        }

        // outputExtension must be non-null here; an empty value becomes ".mp3" before the format
        // list is built.
        if (editor.outputExtension.equals("")) {
            editor.outputExtension = ".mp3";
        }

        items = editor.getResources().getStringArray(R.array.format);
        adapter = new ArrayAdapter<String>(editor, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);

        // The bar and its label both start from the same volume, so they agree when the
        // dialog opens.
        seekVolume.progress = editor.volume;
        duration.setText(editor.volume + "");
        // The format index is stored in trimEndPadding2, with 0 as the sentinel.
        if (editor.trimEndPadding2 != 0) {
            formatSpinner.setSelection(editor.trimEndPadding2);
        }

        // Volume changes reach SwitchingListener under code 11, with this dialog as its target.
        seekVolume.progressListener = new SwitchingListener(11, this);
        Button btnOk = v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new ItemSelectListener(this, 1));

        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new ItemSelectListener(this, 2));

        return v;
    }

}
