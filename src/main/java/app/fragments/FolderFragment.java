/*
 * Shows a folder browser limited to music, starting in external storage or in a pinned folder
 * saved under STICKDPATH. The current folder is listed through FileListTask, which reads and
 * writes this fragment's public fields such as currentDir, canGoUp, currentFiles and
 * selectedPositions. loadFiles flags a still-running load as cancelled before starting another.
 * The static musicFolders list caches directories known to hold media and is shared by all
 * instances until a clearing load or onDestroyView drops it. The instance is retained, so
 * onViewCreated reloads only while nothing has been loaded.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import app.ui.playlist.BackKeyListener;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.ui.FolderAdapter;
import app.ui.FolderListener;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

public class FolderFragment extends BaseEventFragment
implements FolderListener {

	/**
	 * Holds Integer positions into currentFiles. FolderAdapter draws from this same list.
	 */
	public ArrayList selectedPositions;
	public FolderAdapter folderAdapter;
	public FileListTask loadTask;
	public LinearLayoutManager layoutManager;
	public final FileActionModeCallback actionModeCallback
		= new FileActionModeCallback(this);

	/**
	 * A null value means the cache is not built yet, and hasMusicFiles fills it on demand.
	 */
	public static ArrayList musicFolders;
	public ActionMode actionMode;
	public RecyclerView recyclerView;
	public SharedPreferences prefs;
	public ProgressBar progressBar;
	public File currentDir;
	public File[] currentFiles;
	/**
	 * canGoUp adds the "..." entry at index 0 while the folder has a parent. storageResolved
	 * limits the fallback in resetStoragePath to one run per instance.
	 */
	public boolean audioOnly,
		canGoUp = true,
		storageResolved = false;

	/**
	 * Removal goes through Integer.valueOf so the remove-by-object overload runs, not
	 * remove-by-index. For example, with canGoUp set, position 0 leaves the selection unchanged.
	 */
	public static void toggleSelection(FolderFragment ft, int position) {
		try {
			if (!ft.canGoUp || position != 0) { // position 0 is the "..." entry
				if (ft.selectedPositions.contains(position))
					ft.selectedPositions.remove(Integer.valueOf(position));
				else ft.selectedPositions.add(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the text after the last dot, uppercases it and looks it up in SupportedFormats; a
	 * result of 0 or an exception means not music. A name with no dot or only a leading dot, such
	 * as ".mp3", has no extension and is rejected, while "song.Mp3" looks up "MP3".
	 */
	public static boolean isMusicFile(String fullName) {
		String ext = null;
		int i = fullName.lastIndexOf('.');
		if (i > 0) ext = fullName.substring(i + 1);
		if (ext == null) return false;
		int what = 0;
		try {
			what = SupportedFormats.fromName(ext.toUpperCase());
		} catch (Exception e) {
		}
		return what != 0;
	}

	public final void resetStoragePath() {
		if (storageResolved) return; // runs only once
		try {
			if (prefs != null && currentDir.getAbsolutePath()
				.equals(prefs.getString("STICKDPATH", "--"))) {
				// the pinned folder gave no files, fall back to the default storage
				prefs.edit().putString("STICKDPATH", "--").apply();
				// This fallback load does not add storages, and storageResolved, set next,
				// prevents a second fallback if default storage is empty too.
				currentDir = Environment.getExternalStorageDirectory();
				loadFiles(false, false, false, false);
			}
			storageResolved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// navigates to parent folder
	public final void goToParent(boolean reloadStorage) {
		try {
			currentDir = currentDir.getParentFile();
			// canGoUp is recomputed so the "..." entry disappears once the new folder has no
			// parent. addStorages is on, so an empty parent lists the storage roots.
			canGoUp = currentDir.getParent() != null;
			loadFiles(false, false, true, reloadStorage);
		} catch (Exception t) {
			t.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// primary storage plus the removable or secondary storage
	public final ArrayList getStorageRoots() {
		ArrayList files = new ArrayList();
		// Primary external storage is the first entry. The second starts as the SECONDARY_STORAGE
		// variable and is replaced by the first removable external cache dir cut before
		// "/Android". For example, "/storage/sdcard1/Android/data/x/cache" gives
		// "/storage/sdcard1".
		files.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
		try {
			String path = System.getenv("SECONDARY_STORAGE");
			File[] caches = getContext().getExternalCacheDirs();
			for (File f: caches) {
				if (Environment.isExternalStorageRemovable(f)) {
					String s = f.getPath();
					path = s.split("/Android")[0];
					break;
				}
			}
			files.add(new File(path));
			return files;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception only the primary entry is returned.
		return files;
	}

	/**
	 * Answers from the musicFolders cache first. Outside audioOnly, a folder missing from the
	 * cache is rejected. In audioOnly mode it checks up to 21 entries for a non-directory whose
	 * lowercased name ends in "mp3".
	 */
	public final boolean hasMusicFiles(String path) {
		if (musicFolders == null) {
			musicFolders = new ArrayList();
			musicFolders = MusicUtils.getMediaDirectories(getActivity());
		}
		// If the lookup gave null, every folder is rejected and the lookup runs again on the next
		// call.
		if (musicFolders == null) return false;
		if (musicFolders.contains(path)) return true;
		if (audioOnly) {
			int i = 0;
			File[] list = new File(path).listFiles();
			if (list == null) return false;
			for (File f: list) {
				if (f != null) {
					if (!f.isDirectory()
						&& f.getName().toLowerCase()
								.endsWith("mp3"))
						return true;
				}
				// bail out
				if (++i > 20) break;
			}
		}
		return false;
	}

	/*
	loads the files of the current folder in the background,
	keeping music files and folders only
	*/
	public final void loadFiles(boolean dispose,
	boolean restoreScroll, boolean addStorages,
	boolean storageOps) {
		try {
			// Any previous task whose status is not 3 is flagged as cancelled, so only the newest
			// load updates the list.
			if (loadTask != null &&
				loadTask.status != 3)
				loadTask.cancelled = true;
			// dispose becomes clearCache and storageOps becomes addSecondaryStorage in
			// FileListTask.
			loadTask = new FileListTask(this, dispose,
				restoreScroll, addStorages, storageOps);
			loadTask.execute(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// shows whether the current folder is pinned
	public final void updatePinIcon() {
		// Without an adapter or prefs, the icon is left unchanged.
		if (folderAdapter == null || prefs == null) return;
		if (currentDir.getAbsolutePath()
			.equals(prefs.getString("STICKDPATH", "--")))
			folderAdapter.pinIcon = R.drawable.ic_pin;
		else folderAdapter.pinIcon = R.drawable.ic_unpin;
	}

	@Override
	public final void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Retaining the instance keeps currentDir and the loaded state across recreation, which
		// onViewCreated relies on.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		currentDir = Environment.getExternalStorageDirectory();
		prefs = getActivity()
			.getSharedPreferences("aby", 0);
		selectedPositions = new ArrayList();
		folderAdapter = new FolderAdapter(getActivity(), selectedPositions);
		folderAdapter.listener = this;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
	ViewGroup container, Bundle savedInstance) {
		View root = inflater.inflate(R.layout.fragment_folder,
			container, false);
		recyclerView = root.findViewById(R.id.recyclerview_folder);
		progressBar = root.findViewById(R.id.progressBar2);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(folderAdapter);
		try {
			// "--" means no folder is pinned. A pinned path that no longer exists or cannot be
			// read is ignored, leaving the default storage.
			if (prefs != null && !prefs.getString("STICKDPATH", "--")
				.equals("--")) {
				File f = new File(prefs.getString("STICKDPATH", "--"));
				if (f.exists() && f.canRead())
					currentDir = new File(prefs.getString("STICKDPATH", "--"));
			}
		} catch (Exception e) {
			currentDir = Environment.getExternalStorageDirectory();
			e.printStackTrace();
		}
		ItemClickSupport.from(recyclerView)
			.clickCallback = new FileItemClickListener(this);
		ItemClickSupport.from(recyclerView)
			.longClickCallback = new FileItemLongClickListener(this);
		// Focus in touch mode lets the root view receive the key events that BackKeyListener
		// handles.
		root.setFocusableInTouchMode(true);
		root.requestFocus();
		root.setOnKeyListener(new BackKeyListener(this, 6));
		return root;
	}

	@Override
	public final void onDestroy() {
		// A running load is flagged as cancelled so it skips its view update.
		if (loadTask != null &&
				loadTask.status != 3) {
			loadTask.cancelled = true;
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		try {
			if (loadTask != null &&
					loadTask.status != 3) {
				loadTask.cancelled = true;
				loadTask = null;
			}
			// Dropping the static cache makes the next listing rebuild it.
			if (musicFolders != null) {
				musicFolders.clear();
				musicFolders = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	// reloads the folder when a file was deleted or renamed
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String event) {
		if (event != null) {
			// Events are ignored unless MediaUtils.isPriorityItem accepts the current loadTask.
			// Delete and rename events reload with the cache cleared and the scroll kept, and
			// "thmclr" is ignored.
			if (!MediaUtils.isPriorityItem(loadTask))
				return;
			switch (event) {
				case "filedel": case "fileren":
					loadFiles(true, true, false, false);
					break;
				case "thmclr":
					break;
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle saved) {
		// Records whether an action mode was open so onViewCreated can reopen it.
		if (saved != null)
			saved.putBoolean("actnmd", actionMode != null);
		super.onSaveInstanceState(saved);
	}

	@Override
	public final void onViewCreated(View view, Bundle saved) {
		super.onViewCreated(view, saved);
		// active is set by FileListTask.onPostExecute, so a retained instance that already loaded
		// skips this reload.
		if (!active) {
			loadFiles(false, false, false, false);
		}
		if (saved != null) {
			boolean showing = saved.getBoolean("actnmd", false);
			if (showing) {
				AppCompatActivity a = (AppCompatActivity) getActivity();
				// The reopened mode finds the selection still held in selectedPositions.
				actionMode = a.startSupportActionMode(actionModeCallback);
				MediaUtils.tintActionModeBar(getActivity());
			}
		}
	}
}
