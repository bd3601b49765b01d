/*
 * Explains SD-card write access in a dialog whose OK button starts the document-tree picker
 * intent, whose neutral button shows how-to help and whose cancel ends the screen. A successful
 * pick keeps persistent read and write access to the chosen tree, and then the screen finishes. As
 * the activity really ends it posts the result action locally, whether or not access was granted,
 * so the waiting operation can go on.
 */
package android.video.player.FileOperation.Acitivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.listeners.ActivityFinishListener;
import app.dialog.listeners.DialogButtonClickListener;
import app.dialog.listeners.MultiActionClickListener;
import uplayer.video.player.R;

/**
 * Asks the user to grant write access to the SD card's document tree. When it ends it sends
 * "com.uplayer.SAF_RESULT" so the pending file operation can go on.
 */
public final class SafPermissionActivity extends AppCompatActivity {
    /**
     * A picker result is accepted only when it comes back with this request code.
     */
    public static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated with saved state, no second dialog is built.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.saf_title)
                .setMessage(R.string.saf_desc)
                .setPositiveButton(android.R.string.ok, new MultiActionClickListener(0, this, intent))
                .setNeutralButton(R.string.saf_howto, new DialogButtonClickListener(0, this))
                .setOnCancelListener(new ActivityFinishListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a tree Uri is kept; a cancelled or empty result just
        // finishes the screen.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri tree = data.getData();
            // A persistable grant lasts across restarts, so later writes into the tree need no new
            // prompt.
            getContentResolver().takePersistableUriPermission(tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false on a configuration-change destroy, so the broadcast goes out only
        // once, when the screen truly ends.
        if (isFinishing()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.uplayer.SAF_RESULT"));
        }
        super.onDestroy();
    }
}
