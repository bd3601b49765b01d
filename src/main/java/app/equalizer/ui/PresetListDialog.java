/*
 * Builds and shows the preset picker: a scrolling vertical list with one inflated row per entry of
 * the activity's presetNames. Each row's title and delete icon carry the row index as view id and
 * get a PresetItemListener in select or delete mode, which reads that id back. The created dialog
 * is stored in presetDialog so those listeners can dismiss it.
 */
package app.equalizer.ui;

import android.video.player.audio.activ.EqualizerActivity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.listeners.DialogButtonClickListener;
import app.task.ActionClickListener;
import uplayer.video.player.R;

public final class PresetListDialog implements Runnable
{
    /**
     * Its activity field is the EqualizerActivity read and updated throughout run.
     */
    public final ActionClickListener holder;

    public final LayoutInflater inflater;

    public PresetListDialog(ActionClickListener actionClickListener, LayoutInflater layoutInflater) {
        this.holder = actionClickListener;
        this.inflater = layoutInflater;
    }

    @Override
    public final void run() {
        ActionClickListener actionClickListener = this.holder;
        LinearLayout linearLayout = new LinearLayout((EqualizerActivity) actionClickListener.activity);
        // 1 is LinearLayout.VERTICAL, which stacks rows top to bottom.
        linearLayout.setOrientation(1);
        for (int i = 0; i < ((EqualizerActivity) actionClickListener.activity).presetNames.size(); i++) {
            LinearLayout linearLayout2 = (LinearLayout) inflater.inflate(R.layout.layout_eq_spinner, null);
            TextView textView = (TextView) linearLayout2.findViewById(R.id.txt_title);
            textView.setText((CharSequence) ((EqualizerActivity) actionClickListener.activity).presetNames.get(i));
            textView.setClickable(true);
            // The index doubles as the view id; PresetItemListener uses it to look up presetNames,
            // so row order must match the list.
            textView.setId(i);
            textView.setOnClickListener(new PresetItemListener(this, 0));
            ImageView imageView = (ImageView) linearLayout2.findViewById(R.id.img_delete);
            imageView.setId(i);
            // built-in presets cannot be deleted
            if (i >= ((EqualizerActivity) actionClickListener.activity).presetCount) {
                // 0 is View.VISIBLE: names at index presetCount and beyond can be deleted.
                imageView.setVisibility(0);
            } else {
                // 4 is View.INVISIBLE, which hides the icon but keeps its space so rows stay
                // aligned.
                imageView.setVisibility(4);
            }
            imageView.setOnClickListener(new PresetItemListener(this, 1));
            linearLayout.addView(linearLayout2);
        }
        // Being cancelable lets the back key close the dialog as well as the cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder((EqualizerActivity) actionClickListener.activity);
        builder.setTitle("");
        builder.setCancelable(true);
        ScrollView scrollView = new ScrollView((EqualizerActivity) actionClickListener.activity);
        scrollView.addView(linearLayout);
        builder.setView(scrollView);
        builder.setNegativeButton(((EqualizerActivity) actionClickListener.activity).getResources().getString(android.R.string.cancel), new DialogButtonClickListener(3, this));
        ((EqualizerActivity) actionClickListener.activity).presetDialog = builder.create();
        ((EqualizerActivity) actionClickListener.activity).presetDialog.show();
    }
}
