/*
 * Opens the all-files-access settings screen. It first tries the page for this app's own package
 * and, when no activity resolves that page, falls back to the general list.
 */
package callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Button of the all-files-access prompt: opens the system page that grants the access.
 */
public final class StorageAccessCallback implements DialogInterface.OnClickListener {
    public final int kind;

    public StorageAccessCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Assumes the DialogInterface is a Dialog, which is true for AlertDialog buttons.
        Context context = ((Dialog) dialog).getContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // resolveActivity returns null when no installed activity handles the package page. The
        // generic screen then lists every app instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        context.startActivity(intent);
    }
}
