/*
 * Builds a preset colour picker in code: a grid of round swatches and, optionally, a hex field
 * with an OK button. Any pick goes through setColor, which informs colorPreference and listener,
 * whichever are set, and then closes the dialog. The fragment arguments ("presets", "columns",
 * "allowPresets", "allowCustom", "color", titles) control the layout. The colors field, when set,
 * changes both the swatch source and the default for the hex field.
 */
package color.pick.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.playlist.NameValidationWatcher;
import app.ui.ViewClickListener;
import color.pick.picker.pref.ColorPanelView;
import color.pick.picker.pref.ColorPreference;
import tasks.ColorPickListener;

/**
 * Colour choice of a ColorPreference: a grid of preset colours and, when allowed, a hex field.
 * The chosen colour goes to colorPreference.
 */
public final class ColorPickerDialog extends DialogFragment {
    /**
     * Used when neither the colors field nor a "presets" argument supplies swatches.
     */
    public static final int[] DEFAULT_PRESETS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000};

    public ColorPreference colorPreference;
    /** Theme colours MainActivity offers (args "title_id", "columns"); the choice goes to listener. */
    public int[] colors;
    public int selectedColor;
    public ColorPickListener listener;

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or the same without '#'; throws on other text.
     */
    public static int parseColor(String text) {
        // Example: "FF5722" becomes "#FF5722", which parses to 0xFFFF5722. Text that
        // Color.parseColor can't parse throws IllegalArgumentException.
        return Color.parseColor(text.startsWith("#") ? text : "#" + text);
    }

    /**
     * Hands the colour to the preference and closes the dialog.
     */
    public final void setColor(int color) {
        if (colorPreference != null) {
            colorPreference.setColor(color);
        }
        // Both receivers may be set, and each one gets the colour.
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The colors field wins over the "presets" argument. Arguments must have been set, because
        // args is read without a null check.
        int[] presets = colors != null ? colors : args.getIntArray("presets");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 48dp converted to pixels, e.g. density 2 gives 96px per swatch, 32px padding and 12px
        // margins.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        layout.setPadding(size / 3, size / 3, size / 3, 0);
        if (args.getBoolean("allowPresets", true)) {
            GridLayout grid = new GridLayout(getActivity());
            grid.setColumnCount(args.getInt("columns", 5));
            for (int preset : presets == null ? DEFAULT_PRESETS : presets) {
                ColorPanelView panel = new ColorPanelView(getActivity());
                panel.setColor(preset);
                // Each lambda captures its own loop value, so each swatch passes its own colour.
                panel.setOnClickListener(v -> setColor(preset));
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(size / 8, size / 8, size / 8, size / 8);
                grid.addView(panel, params);
            }
            layout.addView(grid);
        }
        // The hex field is on by default only when colors is null. Theme-colour mode hides it
        // unless "allowCustom" is passed.
        if (args.getBoolean("allowCustom", colors == null)) {
            EditText hex = new EditText(getActivity());
            hex.setHint("#RRGGBB");
            // %08X also prints alpha, e.g. 0xFF2196F3 shows as "#FF2196F3". A missing "color"
            // argument reads as 0 and shows "#00000000".
            hex.setText(String.format("#%08X", args.getInt("color")));
            hex.addTextChangedListener(new NameValidationWatcher(this, hex));
            Button ok = new Button(getActivity());
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new ViewClickListener(3, this, hex));
            layout.addView(hex);
            layout.addView(ok);
        }
        // "dialogTitle" takes priority. "title_id" is only read as its default.
        return new AlertDialog.Builder(getActivity()).setTitle(args.getInt("dialogTitle", args.getInt("title_id"))).setView(layout).create();
    }
}
