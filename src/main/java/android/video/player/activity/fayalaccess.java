/*
 * Runs one rename or delete on file paths passed in the launching intent, showing its dialog over
 * this activity's layout. onCreate reads the path list and operation code, keeps the first path in
 * currentPath and calls handleOperation. For paths that MediaUtils.isLocalPath rejects, the dialog
 * is shown only if storage can return a document file; otherwise a DialogRunnable is posted
 * instead. When a result with request code 818 arrives, the granted tree URI is stored and
 * persisted and handleOperation runs again, so paths and operation must still hold what onCreate
 * read.
 */
package android.video.player.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.actions.FileUtils2;

import app.dialog.listeners.MultiActionClickListener;

import app.media.actions.MediaUtils;

import app.task.DialogRunnable;
import app.task.FinishClickListener;
import app.task.RenameClickListener;
import app.task.TouchHandler;

import java.io.File;
import java.util.ArrayList;

import app.media.files.ActionSheet;
import app.media.files.MediaFiles;

import uplayer.video.player.R;

public class fayalaccess extends LanguageActivity {
    public static final int DEFAULT_OPERATION = 0;
    /**
     * Filled from the "paths" extra; rename uses only the first entry, while delete passes the
     * whole list to the message text and the click listener.
     */
    public ArrayList paths;
    public String currentPath;
    public ActionSheet storage;
    public int operation;

    /**
     * The resolve flag reaches RenameClickListener as false for a local path and true when the
     * path passed the write-access and document-file checks in handleOperation.
     */
    public final void showRenameDialog(Context context, final String path, final boolean resolve) {
        String oldName;
        String fileExtn;
        AlertDialog.Builder builder;
        final EditText editField;

        builder = new AlertDialog.Builder(context);

        oldName = FileUtils2.getFileName(path);
        fileExtn = FileUtils2.getFileExtension(oldName);

        builder.setTitle(getString(R.string.rename));


        LayoutInflater inflater = getLayoutInflater();

        @SuppressWarnings("PrivateResource")
        View titleView = inflater.inflate(R.layout.layout_edittext, null);

        editField = titleView.findViewById(R.id.playlist_name);

        // Removes the extension before editing, e.g. "clip.mp4" becomes "clip"; the extension
        // itself goes to RenameClickListener separately.
        if (fileExtn != null) {
            oldName = oldName.substring(0, oldName.lastIndexOf("."));
        }
        editField.setText(oldName);

        builder.setView(titleView);

        builder.setPositiveButton(getString(android.R.string.ok), new RenameClickListener(this, editField, path, resolve, fileExtn, context, 0));
        builder.setNegativeButton(getString(android.R.string.cancel), new FinishClickListener(this, 1));
        builder.show();
    }


    // 501: rename, 502: delete
    public final void handleOperation(int oprtn) {
        switch (oprtn) {
            case 501:
                String firstfil = (String) paths.get(0);
                if (MediaUtils.isLocalPath(firstfil)) {
                    showRenameDialog(this, firstfil, false);
                } else {
                    // A non-local rename needs both write access and a document file, while the
                    // delete branch below checks only for the document file.
                    if (storage.hasWriteAccess() && (storage.getDocumentFile(new File(firstfil)) != null))
                        showRenameDialog(this, firstfil, true);
                    else runOnUiThread(new DialogRunnable(this, 0));
                }
                break;
            case 502:
                // Only currentPath, the first entry, is checked for access, even though the dialog
                // offers to delete every entry in paths.
                if (MediaUtils.isLocalPath(currentPath) || storage.getDocumentFile(new File(currentPath)) != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.delete));
                    builder.setMessage(String.format(getString(R.string.delete_desc), MediaFiles.buildFileNamesText(this, paths)));
                    builder.setPositiveButton(getString(android.R.string.ok), new MultiActionClickListener(3, this, paths));
                    builder.setNegativeButton(getString(android.R.string.cancel), new FinishClickListener(this, 0));
                    builder.show();
                } else
                    runOnUiThread(new DialogRunnable(this, 0));

                break;
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result closes the activity, but the method still goes on to call super.
        if (resultCode != RESULT_OK) {
            finish();
        }
        if (resultCode == RESULT_OK && data != null) {
            // 818: storage access request
            if (requestCode == 818) {
                Uri treeUri = data.getData();
                storage.takePermission(data);
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Retries the operation that was blocked for lack of access, now that the
                // permission has been taken.
                handleOperation(operation);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fayalacess);

        findViewById(R.id.layout).setOnTouchListener(new TouchHandler(this, 0));

        storage = new ActionSheet(this, 1);

        Bundle extras = getIntent().getExtras();
        paths = extras.getStringArrayList("paths");
        operation = extras.getInt("oprtn");


        // With a missing or empty list the method returns without showing any dialog, and nothing
        // here finishes the activity.
        if (paths == null) return;

        if (paths.size() < 1) return;

        currentPath = (String) paths.get(0);

        handleOperation(operation);
    }
}
