/*
 * Runs one of several dialog-confirmation actions selected by an integer code: launching intents,
 * deleting files, playing a network address, saving equalizer presets, creating or filling
 * playlists, deleting playlists from the database, excluding folders, and handling a denied
 * permission. The two untyped fields hold whatever each case casts them to. Several cases end by
 * posting a string event on the default EventBus so that other screens can refresh.
 */
package app.dialog.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.video.player.FileOperation.Acitivity.SafPermissionActivity;
import android.video.player.activity.MainActivity;
import android.video.player.activity.fayalaccess;
import android.video.player.audio.activ.EqualizerActivity;
import android.video.player.video.db.AppDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.actions.BackgroundTask;
import app.actions.DialogClickHandler;
import app.actions.DismissListener;
import app.equalizer.ui.Preset;
import app.equalizer.ui.PresetNameDialogListener;
import app.media.actions.MediaUtils;
import app.media.files.MediaFiles;
import app.media.model.ExcludedDirs;
import app.permission.PermissionCallback;
import permissions.PermissionChecker;
import app.playlist.NameValidationWatcher;
import app.playlist.PlaylistPickerTask;
import app.playlist2.PlaylistDao;
import app.task.DialogRunnable;

import com.google.gson.Gson;

import uplayer.video.player.R;

import java.io.File;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public final class MultiActionClickListener
		implements DialogInterface.OnClickListener {

	public final int actionType;

	public final Object target;

	public final Object extra;

	public MultiActionClickListener(
			final int actionType,
			final Object target,
			final Object extra
	) {
		this.actionType = actionType;
		this.target = target;
		this.extra = extra;
	}

	/**
	 * Assigns the same fields as the other constructor with the parameters in a different order,
	 * so callers must match the order of their arguments.
	 */
	public MultiActionClickListener(
			final Object extra,
			final Object target,
			final int actionType
	) {
		this.actionType = actionType;
		this.extra = extra;
		this.target = target;
	}

	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which
	) {
		switch (this.actionType) {

			case 0:
				((SafPermissionActivity) this.target).startActivityForResult((Intent) this.extra, 1);
				return;

			case 1: {
				// Converts each path string to a File and hands the list, together with this
				// listener, to BackgroundTask code 0.
				ArrayList<File> deleteFileList = new ArrayList<>();
				for (String str : (ArrayList<String>) this.extra) {
					final File file = new File(str);
					deleteFileList.add(file);
				}

				BackgroundTask task = new BackgroundTask(0, this, deleteFileList);
				task.start(null);
				return;
			}

			case 2: {
				final ArrayList<String> urlArr = new ArrayList<>();
				final EditText edittext = (EditText) this.extra;
				final String editTextString = edittext.getText()
						.toString()
						.trim();
				// A blank or whitespace-only entry shows a toast and plays nothing. Otherwise the
				// trimmed address is saved with commit, which writes synchronously, before
				// playback of the one-item list starts.
				if (editTextString.isEmpty()) {
					Toast.makeText(((MainActivity) this.target), R.string.enteraddrs, Toast.LENGTH_LONG)
							.show();
				} else {
					urlArr.add(editTextString);
					final SharedPreferences preferences = ((MainActivity) this.target).prefs;
					if (preferences != null) {
						preferences.edit()
								.putString("ntwkrlnk", editTextString)
								.commit();
					}
					MediaFiles.playMedia(0, (MainActivity) this.target, urlArr, false);
				}
				return;
			}

			case 3:

				// Local paths are deleted directly, and other paths through their DocumentFile
				// when write access exists; failures are only logged.
				for (String p : (ArrayList<String>) this.extra) {
					if (MediaUtils.isLocalPath(p)) {
						try {
							final File file = new File(p);
							file.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						continue;
					}
					final fayalaccess fileAccess = (fayalaccess) this.target;
					if (fileAccess.storage.hasWriteAccess()
							&& fileAccess.storage.getDocumentFile(new File(p)) != null) {
						try {
							((fayalaccess) this.target).storage.getDocumentFile(new File(p)).delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						continue;
					}
					// The first path that can be deleted neither way is stored, and a dialog
					// runnable is posted to the UI thread. The loop stops there, so later paths
					// stay untouched and the activity is not finished.
					fileAccess.currentPath = p;
					fileAccess.runOnUiThread(new DialogRunnable(fileAccess, 0));
					EventBus.getDefault().post("filedel");
					return;
				}
				// Reached only when every path was handled, so the activity closes after
				// announcing the deletion.
				EventBus.getDefault().post("filedel");
				((fayalaccess) this.target).finish();
				return;

			case 4: {
				final String input = ((EditText) this.extra).getText()
						.toString();
				final EqualizerActivity activity = ((PresetNameDialogListener) this.target).activity;
				// Names are compared exactly, so a name that differs only in case or spacing
				// counts as new.
				if (activity.presetNames.contains(input)) {
					Toast.makeText(activity, activity.getString(R.string.already_avail), Toast.LENGTH_LONG)
							.show();
				} else {
					// The stored name list, the in-memory list and the JSON preset kept under its
					// own name are updated, and the new name becomes the selected preset. A null
					// preset still has its name saved and selected.
					final ArrayList<String> names = activity.loadPresetNames();
					names.add(input);
					EqualizerActivity.savePresetNames(activity, names);
					activity.presetNames.add(input);
					final Preset preset = activity.createPreset(input);
					if (preset != null) {
						final String string = new Gson().toJson((Object) preset);
						final SharedPreferences.Editor edit = activity.prefs.edit();
						edit.putString(preset.name, string);
						edit.apply();
					}
					activity.prefs.edit()
							.putString(
									"preset_selected",
									input
							)
							.apply();
					activity.presetTitle.setText(input);
				}
				// Dismissed in both branches, so a duplicate name also closes the dialog after the
				// toast.
				dialog.dismiss();
				return;
			}

			case 5:
				app.util.MediaUtils.requestIgnoreBatteryOptimization((Activity) this.extra);
				return;

			case 6:
				// Item 0 opens a nested dialog for naming a new playlist. Its OK button is
				// disabled after show, because getButton returns the button only once the dialog
				// has been shown, and a NameValidationWatcher is then attached to the name field.
				if (which == 0) {
					final PlaylistPickerTask pickerTask = (PlaylistPickerTask) this.target;
					final Context context = pickerTask.context;
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle(context.getString(R.string.new_));
					final View dialogView = ((LayoutInflater) context.getSystemService("layout_inflater"))
							.inflate(R.layout.layout_edittext, null);
					final EditText nameEditTxt = (EditText) dialogView.findViewById(R.id.playlist_name);
					alertDialogBuilder.setView(dialogView);
					alertDialogBuilder.setPositiveButton(context.getString(
							android.R.string.ok
					), (DialogInterface.OnClickListener) new DialogClickHandler(
							context,
							nameEditTxt,
							pickerTask.ids,
							2
					));
					alertDialogBuilder.setNegativeButton(
							context.getString(android.R.string.cancel),
							new DismissListener(8)
					);
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
							.setEnabled(false);
					nameEditTxt.addTextChangedListener(new NameValidationWatcher(
							alertDialog,
							context,
							1
					));
				} else {
					// Other items pass the tapped index to a background task; without a context
					// the click does nothing.
					if (((PlaylistPickerTask) this.target).context == null) {
						break;
					}
					new app.task.BackgroundTask(this, which).start(null);
				}
				return;

			case 7: {
				final PlaylistDao playlistDao = AppDatabase.getInstance((Context) this.extra).playlistDao();
				final long[] ids = (long[]) this.target;
				final RoomDatabase database = (RoomDatabase) playlistDao.database;
				database.assertNotSuspendingTransaction();
				// Builds one placeholder per id: ids {4, 9} give IN(?,?) with 4 bound at index 1
				// and 9 at index 2. A null array gives IN(?) bound to NULL, which matches no rows.
				final StringBuilder query = StringUtil.newStringBuilder();
				query.append("DELETE FROM t_mu_plst WHERE id IN(");
				StringUtil.appendPlaceholders(query, ids == null ? 1 : ids.length);
				query.append(")");
				final SupportSQLiteStatement statement = database.compileStatement(query.toString());
				if (ids == null) {
					statement.bindNull(1);
				} else {
					int index = 1;
					for (long id : ids) {
						statement.bindLong(index, id);
						index++;
					}
				}
				// The delete runs inside a transaction that the finally block always ends, and the
				// change event is posted only after it returns.
				database.beginTransaction();
				try {
					statement.executeUpdateDelete();
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				EventBus.getDefault()
						.post("playslschnged");
				return;
			}

			case 8: {
				final Context context = (Context) this.extra;
				final SharedPreferences prefs = context.getSharedPreferences(
						MediaUtils.hiddenFolderName,
						Context.MODE_PRIVATE
				);
				// Merges the chosen paths into the saved excluded-folder list, skipping any
				// already present; a missing saved list is replaced by a new one.
				ArrayList<String> list = MediaFiles.loadExcludedDirs(context);
				final String[] paths = (String[]) this.target;
				for (String pt2 : paths) {
					if (list != null) {
						if (list.contains(pt2)) {
							continue;
						} else {
							list.add(pt2);
						}
					} else {
						list = new ArrayList<>();
						list.add(pt2);
					}
				}
				final ExcludedDirs excludedDirObj = new ExcludedDirs(list);
				final Gson gson = new Gson();
				final String excludedDirsAsStr = gson.toJson((Object) excludedDirObj);
				// The whole list is serialized again to JSON and written with commit, replacing
				// the previous value under the key.
				prefs.edit()
						.putString("key_exclud_vid_dirv1", excludedDirsAsStr)
						.commit();
				EventBus.getDefault()
						.post("filedel");
				return;
			}
			default: {
				// The callback, when present, is told of the denial, and the app settings screen
				// opens either way.
				final PermissionCallback permissionCallback = (PermissionCallback) this.extra;
				if (permissionCallback != null) {
					permissionCallback.onDenied();
				}
				PermissionChecker.openSettings((Context) this.target);
			}
		}
	}
}
