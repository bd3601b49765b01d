/*
 * Closes the clicked dialog when mode is one of eleven listed values, and leaves the dialog as it
 * is for every other mode.
 */
package app.actions;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored; only the mode given at construction decides.
        switch (mode) {
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                dialogInterface.dismiss();
                return;
            case 12:
                dialogInterface.dismiss();
                return;
            case 14:
                dialogInterface.dismiss();
                return;
            case 15:
                dialogInterface.dismiss();
                return;
            case 16:
                dialogInterface.dismiss();
                return;
            case 17:
                dialogInterface.dismiss();
                return;
            case 18:
                dialogInterface.dismiss();
                return;
            // Any other mode, for example 8, consumes the click without dismissing the dialog.
            default:
                return;
        }
    }
}
