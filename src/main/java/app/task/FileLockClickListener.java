/*
 * Locks or unlocks the poottukafiles activity's selected media when clicked in mode 0; any other
 * mode just finishes the activity. Locking moves each local file into a subfolder of lockDirPath
 * with an encoded random name and a ".@__@" suffix, and stores a new-path-to-old-path entry in the
 * "locks" preferences. If no password is stored, it opens NumLockDialog instead. Unlocking moves
 * files back to the stored path, or into LockHelper's lock directory if no entry exists. Non-local
 * items go into tracks and are handed to MediaLockTask; otherwise the activity finishes once a
 * password exists.
 */
package app.task;

import static app.media.actions.MediaUtils.encodeBase64Url;
import static app.media.actions.MediaUtils.getTextOrEmpty;
import static app.media.actions.MediaUtils.isLocalPath;
import static app.media.actions.MediaUtils.storageRoot;

import android.content.Context;
import android.content.SharedPreferences;
import android.video.player.activity.poottukafiles;
import android.video.player.video.obj.MediaWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;

import app.library.LockedFoldersFragment;
import org.greenrobot.eventbus.EventBus;
import app.lock.LockHelper;
import app.media.files.ActionSheet;
import app.player.ui.NumLockDialog;
import uplayer.video.player.R;

public final class FileLockClickListener implements View.OnClickListener {

	public final poottukafiles activity;
	public final int mode;

	public FileLockClickListener(poottukafiles activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
			default:
				activity.finish();
				break;
			case 0:
				// Stays null when locking finds no items or no password, so the end of the method
				// goes to the finishing branch.
				ArrayList<MediaWrapper> tracks = null;
				if (activity.lock){
					if (activity.lockedItems != null && activity.lockedItems.size() != 0) {
						SharedPreferences sp = activity.getSharedPreferences
								("locks", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// "nopass" is the default that marks that no password has been stored.
						String pass = sp.getString("pass",
								"nopass");
						if (!pass.equals("nopass")) {
							tracks = new ArrayList<>();
							boolean failed = false;
							for (MediaWrapper mw : activity.lockedItems) {
								String path = mw.path;
								if (path == null)
									continue;
								// Non-local items cannot be moved with File.renameTo and are left
								// for MediaLockTask.
								if (!isLocalPath(path)) {
									tracks.add(mw);
									continue;
								}
								File source = new File(path);
								// The subfolder is named from the encoded parent folder name, so
								// files from the same folder, such as /x/Movies/a.mp4 and
								// /x/Movies/b.mp4, share one lock subfolder.
								String dirName = encodeBase64Url(source.getParentFile().getName());
								File dest = new File(LockedFoldersFragment.lockDirPath + File.separator + dirName);
								if (!dest.exists())
									dest.mkdirs();
								String name = encodeBase64Url(LockHelper.uniqueId()
										+ source.getName());
								dest = new File(dest, File.separator + name + ".@__@");
								// Draws new unique ids until the name is unused, so no locked file
								// is overwritten.
								while (dest.exists()) {
									name = encodeBase64Url(LockHelper.uniqueId()
											+ source.getName());
									dest = new File(dest.getParentFile(), File.separator + name + ".@__@");
								}
								// A failed move is only recorded; the loop goes on with the
								// remaining items and writes no entry for this one.
								if (!source.renameTo(dest)) {
									failed = true;
									continue;
								}
								// Maps the new absolute path to the original path so unlocking can
								// restore it. The entry is stored only after renameTo succeeds.
								editor.putString(dest.getAbsolutePath(), path).apply();
							}
							// The toast appears only when every item was local and moved, because
							// non-local items still wait for MediaLockTask.
							if (tracks.size() == 0 && !failed)
								Toast.makeText(activity, R.string.locked, Toast.LENGTH_LONG).show();
							// Posted whether or not every move succeeded.
							EventBus.getDefault().post("fileren");
						} else {
							try {
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								// Without a password, the selection goes to NumLockDialog, and
								// tracks stays null.
								NumLockDialog numLockDialog = NumLockDialog.newInstance(
										activity.lockedItems, 1);
								numLockDialog.show(fragmentManager, "fragment_edit_name");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					ArrayList<MediaWrapper> selects = activity.lockedItems;
					SharedPreferences sp = activity.getSharedPreferences("locks", Context.MODE_PRIVATE);
					tracks = new ArrayList<>();
					String submit = LockHelper.getLockDir(activity);
					for (MediaWrapper mw: selects){
						String path = mw.path;
						// Under storageRoot, local files are moved back and non-local ones are
						// skipped; outside it, only non-local items are collected for
						// MediaLockTask.
						if (path.startsWith(storageRoot)) {
							if (!isLocalPath(path))
								continue;
							File source = new File(path);
							// The key is the locked path, so this finds the original path that the
							// locking branch stored.
							String dest = sp.getString(path, null);
							if (dest == null){
								String name = getTextOrEmpty(source.getName()
										.replaceAll(".@__@", ""));
								// A null name falls back to a generated "video_<id>.mp4".
								if (name == null){
									name = "video_" + LockHelper.uniqueId() + ".mp4";
								}
								dest = submit + File.separator + name;
							}
							File destination = new File(dest);
							// Prefixes unique ids until the name is free, so a restored file never
							// replaces an existing one.
							while (destination.exists()) {
								destination = new File(destination.getParentFile(), File.separator
										+ LockHelper.uniqueId() + destination.getName());
							}
							try {
								File parent = destination.getParentFile();
								if (!parent.exists()) {
									parent.mkdirs();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Each failed move shows its own toast, and the loop goes on.
							if (!source.renameTo(destination))
								Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
						} else {
							if (!isLocalPath(path))
								tracks.add(mw);
						}
					}
					EventBus.getDefault().post("fileren");
				}
				if (tracks != null && tracks.size() > 0) {
					// The static storage sheet is created only once and then reused.
					if (poottukafiles.storage == null)
						poottukafiles.storage = new ActionSheet(activity, 1);
					// Cancel a running task (status 3 means finished) before starting a new one
					if (activity.task != null && activity.task.status != 3)
						activity.task.cancelled = true;
					(activity.task = new MediaLockTask(activity)).execute(null);
				} else {
					SharedPreferences prefer = activity.getSharedPreferences("locks", Context.MODE_PRIVATE);
					String pass = prefer.getString("pass",
							"nopass");
					// Without a stored password, the activity stays open.
					if (!pass.equals("nopass")){
						activity.finish();
					}
				}
		}
	}
}
