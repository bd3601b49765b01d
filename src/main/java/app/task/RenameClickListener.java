/*
 * Renames a file to the name typed in editText when the dialog is confirmed, with the extension
 * joined on by ViewInflater.join when one is given. Mode 0 casts the activity to fayalaccess and
 * posts DispatchTask 3 after 400 ms, while other modes cast it to fayalaccessaudio and post
 * DispatchTask 4 after 300 ms. useDocumentFile chooses between renaming through the activity's
 * storage DocumentFile and renaming with File. After a successful rename, a media-scanner
 * broadcast is sent for the new location. Because of the casts, the activity must be the subclass
 * that the mode expects.
 */
package app.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.video.player.activity.LanguageActivity;
import android.video.player.activity.fayalaccess;
import android.video.player.activity.fayalaccessaudio;
import android.widget.EditText;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.ui.ViewInflater;
import uplayer.video.player.R;

public final class RenameClickListener implements DialogInterface.OnClickListener {

	public final LanguageActivity activity;
	public final EditText editText;
	public final String path;
	public final boolean useDocumentFile;
	/**
	 * When null, the typed text is used as the whole new name.
	 */
	public final String extension;
	public final Context context;
	public final int mode;

	public RenameClickListener(LanguageActivity activity, EditText editText, String path,
	                           boolean useDocumentFile, String extension, Context context, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.editText = editText;
		this.path = path;
		this.useDocumentFile = useDocumentFile;
		this.extension = extension;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface p1, int p2) {
        switch (mode){
			default:
				String newFolderName = editText.getText().toString();

				File sourceFile = new File(path);
				if (useDocumentFile) {
					// This path does not check for an existing target; only a failed renameTo
					// stops it with a toast.
					DocumentFile file = ((fayalaccessaudio) activity).storage.getDocumentFile(sourceFile);
					if (!file.renameTo(extension != null ?
							ViewInflater.join(newFolderName, ".", extension) : newFolderName)) {
						Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
						break;
					}
					((fayalaccessaudio) activity).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file.getUri()));
					new Handler().postDelayed(new DispatchTask(4, ((fayalaccessaudio) activity)), 300);
				} else {
					// The new file stays in the same parent directory as the old one.
					File newPath = new File(sourceFile.getParent(), extension != null ?
							ViewInflater.join(newFolderName, ".", extension) : newFolderName);
					// An existing target stops the rename and shows a toast. A failed renameTo
					// shows a toast and skips the broadcast and follow-up.
					if (newPath.exists()) {
						Toast.makeText(context, R.string.already_avail, Toast.LENGTH_LONG).show();
					} else {
						if (!sourceFile.renameTo(newPath)) {
							Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
							break;
						}
						((fayalaccessaudio) activity).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newPath)));
						new Handler().postDelayed(new DispatchTask(4, (fayalaccessaudio) activity), 300);
					}
				}
				break;
            // Mirrors the default branch for a fayalaccess activity, with a different task code
            // and delay.
            case 0:
				String newFolderName2 = editText.getText().toString();

				File sourceFile2 = new File(path);
				if (useDocumentFile) {
					DocumentFile file = ((fayalaccess) activity).storage.getDocumentFile(sourceFile2);
					if (!file.renameTo(extension != null ?
							ViewInflater.join(newFolderName2, ".", extension) : newFolderName2)) {
						Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
						break;
					}
					((fayalaccess) activity).sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file.getUri()));
					new Handler().postDelayed(new DispatchTask(3, ((fayalaccess) activity)), 400);
				} else {
					File newPath = new File(sourceFile2.getParent(), extension != null ?
							ViewInflater.join(newFolderName2, ".", extension) : newFolderName2);
					if (newPath.exists()) {
						Toast.makeText(context, R.string.already_avail, Toast.LENGTH_LONG).show();
					} else {
						if (!sourceFile2.renameTo(newPath)) {
							Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
							break;
						}
						((fayalaccess) activity).sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newPath)));
						new Handler().postDelayed(new DispatchTask(3, (fayalaccess) activity), 400);
					}
				}
        }
	}
}
