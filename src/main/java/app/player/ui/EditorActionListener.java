/*
 * Handles the keyboard action key for two kinds of text field. For variant 0 it starts the owning
 * subtitle dialog's search; otherwise it hands the typed text to a folderPath owner for
 * navigation.
 */
package app.player.ui;

import android.video.player.video.widget.folderPath;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Editor action listener.
 * Variant 0 runs the SubtitleDialog search on the search action;
 * other variants pass the entered text to a folderPath.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int variant;
    /**
     * Typed as Object because its class depends on variant. A mismatched pair fails with
     * ClassCastException on the first action.
     */
    public final Object owner;

    public EditorActionListener(int variant, Object owner) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int variant = this.variant;
        Object owner = this.owner;
        switch (variant) {
            case 0:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SubtitleDialog.performSearch((SubtitleDialog) owner);
                    return true;
                } else {
                    return false;
                }
            default:
                // Accepts both the soft keyboard's Go action and a hardware Enter or D-pad centre
                // key-down. event can be null for soft keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    // Returns true, consuming the action, only when navigateAndHide reports
                    // success. Otherwise false lets the default handling run.
                    if (((folderPath) owner).navigateAndHide(v.getText().toString())) {
                        return true;
                    }
                }
                return false;
        }
    }
}
