/*
 * Shows a lock or unlock confirmation for the media items passed in the launching intent, using a
 * no-title window that is as wide as the screen. onCreate reads the items and the operation code,
 * builds a prompt with a numbered list of the items, and wires the delete and cancel buttons to
 * two FileLockClickListener instances. The static storage is used in onActivityResult to keep a
 * storage access grant after a result with request code 818. onDestroy flags any unfinished task
 * as cancelled.
 */
package android.video.player.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.video.player.video.obj.MediaWrapper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.media.actions.MediaUtils;

import app.task.FileLockClickListener;
import app.task.MediaLockTask;

import java.util.ArrayList;

import app.media.files.ActionSheet;

import uplayer.video.player.R;

public class poottukafiles extends LanguageActivity {


    /**
     * Static, so it is shared by every instance of this activity; it is not assigned anywhere
     * shown here, but onActivityResult calls it.
     */
    public static ActionSheet storage;
    /**
     * Index 0 drives the delete button that performs the lock or unlock, and index 1 drives
     * cancel.
     */
    public final FileLockClickListener clickListener = new FileLockClickListener(this, 0);
    public ArrayList<MediaWrapper> lockedItems;
    public boolean lock = false;
    public Button deleteButton;
    public MediaLockTask task;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the rename and delete activities, a non-OK result does not finish here, and a new
        // grant does not start any operation.
        if (resultCode == RESULT_OK && data != null) {
            // 818: storage access request
            if (requestCode == 818) {
                Uri treeUri = data.getData();
                storage.takePermission(data);
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Touches outside the window do not close it, so the user must choose a button.
        setFinishOnTouchOutside(false);
        // The theme is applied before super.onCreate so that it takes effect before any content is
        // created.
        if (sharedPref.getBoolean("key_blk_thme", false))
            setTheme(R.style.Theme_AppCompat_Translucent);
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_confirm_delete);

        // Fills the screen width and sizes the height to the prompt and buttons.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView deletePromptText = (TextView) findViewById(R.id.prompt);
        deleteButton = (Button) findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);
        findViewById(R.id.cancel).setOnClickListener(new FileLockClickListener(this, 1));

        Bundle extras = getIntent().getExtras();
        lockedItems = getIntent().getParcelableArrayListExtra("lckitms");

        int operation = extras.getInt("oprtn");

        // 679: lock, anything else: unlock
        lock = operation == 679;

        // For locking two items the prompt reads, e.g., "Lock 2 video ?" followed by an empty
        // line, then "1.<path>" and "2.<path>".
        String message = (lock ? getString(R.string.lock) : getString(R.string.unlock)) + " ";

        // Numbered list of the selected videos
        boolean unlock = !lock;
        String names;
        try {
            if (lockedItems != null && lockedItems.size() >= 1) {
                int size = lockedItems.size();
                StringBuilder text = new StringBuilder();
                // The heading shows the count, followed by the video string and a question mark.
                text.append(size + " " + getString(R.string.video) + " ?");
                text.append(System.getProperty("line.separator"));
                for (int i = 0; i < size; i++) {
                    MediaWrapper wrapper = (MediaWrapper) lockedItems.get(i);
                    text.append(System.getProperty("line.separator"));
                    // When unlocking, the shown name is MediaUtils.getTextOrEmpty's result for the file name minus its
                    // first four characters. When locking, the raw path is shown.
                    String name = unlock ? MediaUtils.getTextOrEmpty(wrapper.name).substring(4) : wrapper.path;
                    text.append((i + 1) + "." + name);
                }
                names = text.toString();
            } else {
                names = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            names = "";
        }

        message += names;

        deletePromptText.setText(message);

        // The button label follows the same flag as the prompt, so both say lock or both say
        // unlock.
        deleteButton.setText((!lock ? R.string.unlock : R.string.lock));
    }

    @Override
    public final void onDestroy() {
        // A task whose status is 3 is left alone; otherwise it is flagged as cancelled and the
        // reference is dropped, here after super.onDestroy.
        super.onDestroy();
        if (task != null && task.status != 3) {
            task.cancelled = true;
            task = null;
        }
    }
}
