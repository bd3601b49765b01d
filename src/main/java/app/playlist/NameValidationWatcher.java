/*
 * Ties a text field to a dialog. Modes 0 and 1 look up the typed name through playlistDao, modes 2
 * and 3 through playlistDao2, and each text change sets the AlertDialog's positive button. Mode 4
 * comes only from the second constructor and acts only after text changes. The two loosely typed
 * fields hold either an AlertDialog with a Context or an EditText with a ColorPickerDialog, and
 * each mode casts them back to the pair its constructor stored.
 */
package app.playlist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.video.player.video.db.AppDatabase;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import color.pick.picker.ColorPickerDialog;
import uplayer.video.player.R;

/**
 * Modes 0-3 enable the dialog's positive button only for a non-empty playlist name
 * that is not taken yet (modes 1 and 3 also show a toast); mode 4 resets the text
 * color of a color picker input.
 */
public final class NameValidationWatcher implements TextWatcher {
    /**
     * Values 0 to 3 come from the caller; 4 is set only by the ColorPickerDialog constructor, and
     * mode 4 relies on that constructor's field types.
     */
    public final int mode;
    /**
     * Declared as Object because it holds a Context in modes 0-3 and a ColorPickerDialog in mode
     * 4.
     */
    public final Object context;
    /**
     * KeyEvent.Callback is a type shared by AlertDialog and EditText, so this one field serves
     * both constructors.
     */
    public final KeyEvent.Callback view;

    public NameValidationWatcher(AlertDialog alertDialog, Context context, int mode) {
        this.mode = mode;
        this.view = alertDialog;
        this.context = context;
    }

    public NameValidationWatcher(ColorPickerDialog colorPickerDialog, EditText editText) {
        this.mode = 4;
        context = colorPickerDialog;
        this.view = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Modes 0-3 do their checking in onTextChanged, so they return here.
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return;
            default:
                EditText editText = (EditText) view;
                ColorPickerDialog colorPickerDialog = (ColorPickerDialog) context;
                // After every edit, the field's text is set to the platform's primary light text
                // color.
                editText.setTextColor(colorPickerDialog.getResources().getColor(android.R.color.primary_text_light));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int mode = this.mode;
        Object contextObject = this.context;
        // Stays false unless the count query finds a row. If the query throws, the button is left
        // as it was.
        boolean exists = false;
        KeyEvent.Callback view = this.view;
        switch (mode) {
            case 0: {
                String name = charSequence.toString();
                // An empty name disables the positive button (id -1) without running a query.
                if (name.equals(null) || name.equals("")) {
                    ((AlertDialog) view).getButton(-1).setEnabled(false);
                    return;
                }
                try {
                    // The database is queried on each keystroke. For example, typing "Rock" while
                    // a playlist with that name exists gives a count of 1 and disables the button,
                    // while "Rocks" gives 0 and enables it.
                    if (AppDatabase.getInstance((Context) contextObject).playlistDao().countPlaylistsNamed(name) != 0) {
                        exists = true;
                    }
                    ((AlertDialog) view).getButton(-1).setEnabled(!exists);
                    return;
                } catch (Exception e) {
                    // A query failure is only printed, and the button keeps its previous state.
                    e.printStackTrace();
                    return;
                }
            }
            case 1: {
                String name = charSequence.toString();
                if (name.equals(null) || name.equals("")) {
                    ((AlertDialog) view).getButton(-1).setEnabled(false);
                    return;
                }
                try {
                    if (AppDatabase.getInstance((Context) contextObject).playlistDao().countPlaylistsNamed(name) != 0) {
                        exists = true;
                    }
                    ((AlertDialog) view).getButton(-1).setEnabled(!exists);
                    if (exists) {
                        // Mode 1 also shows a short toast when the name is taken; mode 0 stays
                        // silent.
                        Toast.makeText((Context) contextObject, R.string.already_avail, 0).show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 2: {
                String name = charSequence.toString();
                if (name.equals(null) || name.equals("")) {
                    ((AlertDialog) view).getButton(-1).setEnabled(false);
                    return;
                }
                try {
                    // Same check as mode 0, counted through playlistDao2.
                    if (AppDatabase.getInstance((Context) contextObject).playlistDao2().countPlaylistsNamed(name) != 0) {
                        exists = true;
                    }
                    ((AlertDialog) view).getButton(-1).setEnabled(!exists);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 3: {
                String name = charSequence.toString();
                if (name.equals(null) || name.equals("")) {
                    ((AlertDialog) view).getButton(-1).setEnabled(false);
                    return;
                }
                try {
                    if (AppDatabase.getInstance((Context) contextObject).playlistDao2().countPlaylistsNamed(name) != 0) {
                        exists = true;
                    }
                    ((AlertDialog) view).getButton(-1).setEnabled(!exists);
                    if (exists) {
                        Toast.makeText((Context) contextObject, R.string.already_avail, 0).show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Mode 4 ignores this callback.
            default:
        }
    }
}
