/*
 * Lists the fragment's current folder in the background, keeping readable music files and folders
 * that FolderFragment reports as holding music. onPreExecute may drop the shared music-folder
 * cache and shows the progress bar. doInBackground builds a File array with sorted folders ahead
 * of sorted files. onPostExecute swaps that array into the adapter and keeps the scroll position.
 * The cancelled flag, set by FolderFragment when a newer load starts, is checked at each stage, so
 * a superseded load stops early and skips the view update.
 */
package app.fragments;

import android.view.View;

import app.actions.MediaComparator;
import app.async.SimpleAsyncTask;
import app.ui.FolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileListTask extends SimpleAsyncTask {

	/**
	 * The four flags are fixed at construction and come from the arguments of
	 * FolderFragment.loadFiles.
	 */
	public final FolderFragment folder;
	public final boolean addSecondaryStorage,
		clearCache, restoreScroll, addStorages;

	public FileListTask(FolderFragment folder, boolean clearCache,
	boolean restoreScroll, boolean addStorages, boolean addSecondaryStorage) {
		this.folder = folder;
		this.clearCache = clearCache;
		this.restoreScroll = restoreScroll;
		this.addStorages = addStorages;
		this.addSecondaryStorage = addSecondaryStorage;
	}

	@Override
	public final Object doInBackground(Object... unused) {
		if (cancelled)
			return null;
		try {
			File[] files;
			files = folder.currentDir.listFiles();
			ArrayList<File> list = new ArrayList<>(),
				dirs = new ArrayList<>();
			// A null listing is handled like an empty folder.
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (cancelled)
						return null;
					if (!f.canRead())
						continue;
					// Hidden folders, folders holding a .nomedia file, and folders under /proc/,
					// /sys/ or /dev/ are skipped. If one of these checks throws, the folder is
					// still tested for music below.
					if (f.isDirectory()) {
						try {
							if (f.isHidden())
								continue;
							String path = f.getAbsolutePath();
							if (new File(path + "/.nomedia").exists())
								continue;
							if (path.startsWith("/proc/")
								|| path.startsWith("/sys/"))
								continue;
							if (path.startsWith("/dev/"))
								continue;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (folder.hasMusicFiles(
							f.getAbsolutePath()))
							dirs.add(f);
					} else {
						if (FolderFragment.isMusicFile(f.getName()))
							list.add(f);
					}
				}
			}
			// Folders and files are sorted separately so every folder ends up ahead of every file
			// in the final array.
			Collections.sort(list, new MediaComparator());
			Collections.sort(dirs, new MediaComparator());
			list.addAll(0, dirs);
			// An empty result first lets resetStoragePath start a fallback load. With addStorages
			// set, the storage roots are listed instead, or, without addSecondaryStorage, the up
			// entry is suppressed.
			if (list.size() == 0) {
				folder.resetStoragePath();
				if (addStorages) {
					if (addSecondaryStorage)
						list.addAll(folder.getStorageRoots());
					else folder.canGoUp = false;
				}
			}
			// The "..." placeholder at index 0 stands for the parent folder, and
			// FolderFragment.toggleSelection never selects it.
			if (folder.canGoUp)
				list.add(0, new File("..."));
			// An empty list returns null, so onPostExecute keeps the previous contents on screen.
			return list.size() > 0 ?
				list.toArray(new File[list.size()]) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object files) {
		if (cancelled)
			return;
		if (folder.progressBar != null)
			folder.progressBar.setVisibility(View.INVISIBLE);
		if (files == null)
			return;
		int index = -1, top = -1;
		// Captures the first visible row and its pixel offset before the data changes. For
		// example, row 12 scrolled 30 px up with zero padding gives index 12 and top -30, which
		// are reapplied after the notify.
		if (restoreScroll) {
			try {
				index = folder.layoutManager.findFirstVisibleItemPosition();
				View v = folder.recyclerView.getChildAt(0);
				top = (v == null) ? 0 : (v.getTop() - folder.recyclerView.getPaddingTop());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		folder.currentFiles = (File[]) files;
		folder.updatePinIcon();
		FolderAdapter adapter = folder.folderAdapter;
		adapter.files = folder.currentFiles;
		// The adapter shares the fragment's selection list, so toggles made through the fragment
		// show without copying.
		adapter.selection = folder.selectedPositions;
		adapter.notifyDataSetChanged();
		if (restoreScroll && index != -1)
			folder.layoutManager.scrollToPositionWithOffset(index, top);
		// Marks content as loaded. FolderFragment.onViewCreated starts a load only while this is
		// false.
		folder.active = true;
	}

	@Override
	public final void onPreExecute() {
		// The cache is dropped before the listing, so this load already rebuilds it.
		if (clearCache && FolderFragment.musicFolders != null) {
			FolderFragment.musicFolders.clear();
			FolderFragment.musicFolders = null;
		}
		// Requires the fragment's view, because progressBar is assigned in onCreateView.
		folder.progressBar.setVisibility(View.VISIBLE);
	}
}
