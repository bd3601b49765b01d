/*
 * Closes the DialogFragment it holds on any click. dismiss() removes the fragment through its
 * manager.
 */
package clicks;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Close button of a dialog fragment (kind 5): dismisses it.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogFragment dialog;

    public ViewClickListener(int kind, DialogFragment dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
