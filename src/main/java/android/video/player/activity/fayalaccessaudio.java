/*
 * Runs one rename or delete on audio tracks whose MediaStore ids arrive in the launching intent.
 * onCreate turns the ids into file paths through MusicUtils.getSongPaths, keeps the first in
 * currentPath and calls handleOperation. Rename opens a dialog on the first path. Delete first
 * queries MediaStore for the titles of all ids and shows them as a numbered list in a confirmation
 * dialog. Paths that are not local are only handled once storage yields a document file; otherwise
 * a DialogRunnable is posted. After a result with request code 818 the access grant is stored and
 * persisted, and the saved operation runs again. onDestroy flags any unfinished task as cancelled.
 */
package android.video.player.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.actions.FileUtils2;

import app.media.actions.MusicUtils;
import app.media.actions.MediaUtils;

import app.task.DialogRunnable;
import app.task.ExecuteClickListener;
import app.task.BackgroundTask;
import app.task.RenameClickListener;
import app.task.TouchHandler;

import java.io.File;
import java.util.ArrayList;

import app.media.files.ActionSheet;

import uplayer.video.player.R;

public class fayalaccessaudio extends LanguageActivity {

    public static final int DEFAULT_OPERATION = 0;
    /**
     * Track ids from the "items" extra; the delete message queries their titles by these ids.
     */
    public long[] itemIds;
    /**
     * File paths resolved from itemIds; both branches of handleOperation act on the first one.
     */
    public ArrayList<String> itemNames;
    public String currentPath;
    public ActionSheet storage;
    public int operation;
    public BackgroundTask task;

    /**
     * The extend flag reaches RenameClickListener as false for a local path and true when the
     * document-file checks passed.
     */
    public final void showRenameDialog(Context context, final String path, final boolean extend) {
        String oldName;
        String fileExtn;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editField = new EditText(context);

        oldName = FileUtils2.getFileName(path);
        // Unlike the video activity, the extension is read from the full path, and the field is a
        // plain EditText rather than an inflated layout.
        fileExtn = FileUtils2.getFileExtension(path);

        if (fileExtn != null) {
            oldName = oldName.substring(0, oldName.lastIndexOf("."));
        }
        editField.setText(oldName);


        builder.setTitle(getString(R.string.rename));
        builder.setView(editField);
        builder.setPositiveButton(getString(android.R.string.ok), new RenameClickListener(this, editField, path, extend, fileExtn, context, 1));
        builder.setNegativeButton(getString(android.R.string.cancel), new ExecuteClickListener(this, 2));
        builder.show();

    }


    // 501: rename, 502: delete
    public final void handleOperation(int opernt) {
        switch (opernt) {
            case 501:
                // firstfil and currentFile hold the same first path; one is used for the local
                // test, the other for the document-file branch.
                String firstfil = (String) itemNames.get(0);
                String currentFile = (String) itemNames.get(0);
                if (MediaUtils.isLocalPath(firstfil)) {
                    showRenameDialog(this, firstfil, false);
                } else {
                    if (storage.hasWriteAccess() && (storage.getDocumentFile(new File(currentFile)) != null)) {
                        showRenameDialog(this, currentFile, true);
                    } else {
                        // Same fallback as the video activity but built with 1 instead of 0.
                        runOnUiThread(new DialogRunnable(this, 1));
                    }
                }
                break;
            case 502:
                if (MediaUtils.isLocalPath(currentPath) || storage.getDocumentFile(new File(currentPath)) != null) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.delete));

                    // Numbered list of the titles of the selected tracks
                    String trackText;
                    Cursor cursor = null;
                    try {
                        // With no ids there is nothing to query, so the text is left null.
                        if (itemIds == null || itemIds.length < 1) {
                            trackText = null;
                        } else {
                            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            String tracks = getString(R.string.tracks);
                            String[] projection = {MediaStore.Audio.Media.TITLE};
                            StringBuilder selection = new StringBuilder();
                            // Builds an IN clause from the ids, e.g. ids {12, 40, 7} give "_id IN
                            // (12,40,7)"; commas go between entries only, never after the last.
                            selection.append(MediaStore.Audio.Media._ID + " IN (");
                            for (int i = 0; i < itemIds.length; i++) {
                                selection.append(itemIds[i]);
                                if (i < itemIds.length - 1) {
                                    selection.append(",");
                                }
                            }
                            selection.append(")");
                            // No selection arguments or sort order are given, so titles are listed
                            // in whatever order the provider returns, not necessarily the order of
                            // itemIds.
                            cursor = MusicUtils.queryMedia(this, uri, projection, selection.toString(), null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int count = cursor.getCount();
                                StringBuilder text = new StringBuilder();
                                // The count prefix appears only for two or more rows, e.g. "(3
                                // tracks)" when the tracks string is "tracks"; a single track
                                // shows no count.
                                if (count > 1) {
                                    text.append("(" + count + " " + tracks + ")");
                                }
                                text.append(System.getProperty("line.separator"));
                                for (int i = 0; i < count; i++) {
                                    text.append(System.getProperty("line.separator"));
                                    // After the blank line, each row adds a line such as
                                    // "1.Title", so two rows yield "(2 tracks)", an empty line,
                                    // "1.A", then "2.B".
                                    text.append((i + 1) + "." + cursor.getString(0));
                                    cursor.moveToNext();
                                }
                                trackText = text.toString();
                            } else {
                                // A null cursor or one with no rows leaves the list empty rather
                                // than null.
                                trackText = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while querying or reading falls back to an empty list, so
                        // the dialog still appears.
                        trackText = "";
                    } finally {
                        // Runs on every path, including after an exception, so the cursor is
                        // always closed once it has been opened.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    builder.setMessage(String.format(getString(R.string.delete_desc), trackText));
                    // The back key and outside touches cannot dismiss the dialog, so it ends only
                    // through one of its two buttons.
                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(android.R.string.ok), new ExecuteClickListener(this, 0));
                    builder.setNegativeButton(getString(android.R.string.cancel), new ExecuteClickListener(this, 1));
                    builder.show();
                } else {
                    runOnUiThread(new DialogRunnable(this, 1));
                }
                break;
        }


    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
        }
        if (resultCode == RESULT_OK && data != null) {
            // 818: storage access request
            if (requestCode == 818) {
                Uri treeUri = data.getData();
                storage.takePermission(data);
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Reruns the operation read in onCreate now that access to the tree has been
                // granted.
                handleOperation(operation);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fayalacess);

        findViewById(R.id.layout).setOnTouchListener(new TouchHandler(this, 1));

        storage = new ActionSheet(this, 1);

        Bundle extras = getIntent().getExtras();
        itemIds = extras.getLongArray("items");
        operation = extras.getInt("oprtn");


        if (itemIds == null) return;

        if (itemIds.length < 1) return;

        // Only the ids were passed in, so the paths needed for the access checks and the rename
        // come from this lookup.
        itemNames = MusicUtils.getSongPaths(this, itemIds);

        if (itemNames == null) return;

        // An empty or missing path list ends onCreate without any dialog.
        if (itemNames.size() < 1) return;

        currentPath = (String) itemNames.get(0);

        handleOperation(operation);
    }

    @Override
    public final void onDestroy() {
        // A task whose status is 3 is left alone; any other status gets its cancelled flag set,
        // and the reference is dropped before the activity goes.
        if (task != null && task.status != 3) {
            task.cancelled = true;
            task = null;
        }
        super.onDestroy();
    }
}
