/*
 * A preference dialog with a label and a seek bar from 0 to 120, started at the ExcludeSongPrefs
 * value and shown in seconds. Moving the bar updates the label. Closing with a positive result
 * passes the bar's value to listener.onValueSet. The preference itself is not written here.
 */
package app.actions;

import android.content.Context;
import android.video.player.preferance.ExcludeSongPrefs;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import app.prefs.PrefHolder;

/**
 * Picks the minimum song length (0..120 s) of ExcludeSongPrefs; OK hands it to `listener`.
 */
public class ExcludeSongPrefsDialog extends PreferenceDialogFragmentCompat implements SeekBar.OnSeekBarChangeListener {
    public PrefHolder listener;
    SeekBar seekBar;
    TextView valueText;

    @Override
    protected View onCreateDialogView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp of padding to pixels with the screen density.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, 0);
        valueText = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(120);
        root.addView(valueText);
        root.addView(seekBar);
        // The dialog must be opened for an ExcludeSongPrefs preference, or this cast fails.
        int value = ((ExcludeSongPrefs) getPreference()).getValue();
        seekBar.setProgress(value);
        valueText.setText(value + " s");
        // The label is set by hand above because the listener is attached only after the first
        // setProgress.
        seekBar.setOnSeekBarChangeListener(this);
        return root;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling, or having no listener, drops the chosen value.
        if (positiveResult && listener != null) {
            listener.onValueSet(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        valueText.setText(progress + " s");
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
