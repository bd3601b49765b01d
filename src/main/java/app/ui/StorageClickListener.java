/*
 * Handles two click actions on the FolderFragment behind a FolderAdapter's listener. Type 0
 * toggles the fragment's current directory as the saved STICKDPATH path and refreshes the pin icon
 * and row 0. Any other type returns to the external storage root in audio-only mode, asks the
 * media scanner to scan the public Music directory, drops the cached music folder list and reloads
 * the files.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.fragments.FolderFragment;

import uplayer.video.player.R;

public final class StorageClickListener implements View.OnClickListener {

    public final FolderAdapter adapter;

    public final int type;

    public StorageClickListener(FolderAdapter folderAdapter, int type) {
        this.type = type;
        this.adapter = folderAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FolderListener folderListener = this.adapter.listener;
                if (folderListener != null) {
                    FolderFragment folderFragment = (FolderFragment) folderListener;
                    if (folderFragment.prefs != null) {
                        String string = folderFragment.currentDir.getAbsolutePath();
                        // "--" is the value meaning no saved path. If the stored path matches the
                        // current one, it is cleared; any other stored value is replaced.
                        if (string.equals(folderFragment.prefs.getString("STICKDPATH", "--"))) {
                            // Clearing writes synchronously with commit, while setting below uses
                            // apply, which writes in the background.
                            folderFragment.prefs.edit().putString("STICKDPATH", "--").commit();
                        } else {
                            folderFragment.prefs.edit().putString("STICKDPATH", folderFragment.currentDir.getAbsolutePath()).apply();
                            Toast.makeText(folderFragment.getActivity(), R.string.home_dir_set, 1).show();
                        }
                        if (folderFragment.folderAdapter != null) {
                            folderFragment.updatePinIcon();
                            // Row 0 is rebound so it reflects the changed preference.
                            folderFragment.folderAdapter.notifyItemChanged(0);
                        }
                    }
                }
                break;
            default:
                FolderListener folderListener2 = this.adapter.listener;
                if (folderListener2 != null) {
                    FolderFragment folderFragment2 = (FolderFragment) folderListener2;
                    folderFragment2.currentDir = Environment.getExternalStorageDirectory();
                    folderFragment2.audioOnly = true;
                    try {
                        // A failure to send the scan broadcast is only logged, so the reload below
                        // still runs.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)));
                        folderFragment2.getActivity().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the list before nulling the static field also empties it for any
                    // code still holding the same reference.
                    ArrayList musicFolders = FolderFragment.musicFolders;
                    if (musicFolders != null) {
                        musicFolders.clear();
                        FolderFragment.musicFolders = null;
                    }
                    folderFragment2.loadFiles(false, false, false, false);
                }
                break;
        }
    }
}
