/*
 * Runs a job chosen by taskType, and only type 0 does any work: it handles a menu item picked
 * while folder entries are selected. It reads the checked positions from the fragment's
 * FolderBrowserAdapter and turns them into file paths. It hands those paths to FileUtils2 to move,
 * copy or delete, or scans them through MediaFiles for any other item. Move and copy end the
 * ActionMode only when FileUtils2 reports a successful start, while delete and the other items end
 * it regardless.
 */
package app.library;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import uplayer.video.player.R;

import app.actions.FileUtils2;
import app.media.files.MediaFiles;
import app.video.list.FolderBrowserAdapter;
import crashlytics.MultiListener;
import app.model.FileItem;

/**
 * One Runnable whose taskType picks the job. Type 0 acts on the selected folder entries. target
 * and both arguments must match the casts of that type.
 */
public final class ActionTask implements Runnable {
	
	public final Object target, argument, secondArgument;
	public int taskType;
	
	public ActionTask(Object target, Object argument, Object secondArgument, int type) {
		this.taskType = type;
		this.target = target;
		this.argument = argument;
		this.secondArgument = secondArgument;
	}
	
	@Override
	public void run() {
		Object file;
		switch (taskType) {
			
			
			case 0:
				FolderActionCallback2 callback = (FolderActionCallback2) target;
				// If the activity is finishing, the job stops here, before it reads the adapter or
				// opens any dialog.
				if (callback.fragment.getActivity().isFinishing()) {
					return;
				}
				// collect the paths of the selected entries
				FolderBrowserAdapter adapter = callback.fragment.adapter;
				String[] selection = null;
				try {
					if (adapter.items != null) {
						SparseBooleanArray checked = adapter.selection;
						if (checked != null) {
							// Holds one path per key in the SparseBooleanArray, in the array's
							// ascending key order.
							selection = new String[checked.size()];
							for (int i = 0; i < checked.size(); i++) {
								selection[i] = ((FileItem) adapter.items.get(checked.keyAt(i))).getPath();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				MenuItem item = (MenuItem) argument;
				ActionMode mode = (ActionMode) secondArgument;
				if (item.getItemId() == R.id.action_move) {
					if (FileUtils2.startMove(callback.fragment.getActivity(), new ArrayList<>(Arrays.asList(selection))))
						mode.finish();
				} else if (item.getItemId() == R.id.action_copy) {
					if (FileUtils2.startCopy(callback.fragment.getActivity(), new ArrayList<>(Arrays.asList(selection))))
						mode.finish();
				} else if (item.getItemId() == R.id.action_delete) {
					
					ArrayList<FileItem> files;
					// The selected paths are scanned for media, and those media paths start the
					// delete list. The list starts empty when extractPaths returns null.
					ArrayList<String> l = MediaFiles.extractPaths((files = MediaFiles.scanMediaPaths(null, callback.fragment.getContext(), selection, 6, true)));
					if (l == null) {
						l = new ArrayList<>();
					}
					
					boolean otherFiles = false;
					
					//find empty folders/selected folders itself to be deleted.
					for (String s : selection) {
						file = new File(s);
						
						// Only directories count here. One whose listing fails is skipped, an
						// empty one joins the delete list, and one with any child sets otherFiles.
						// For example, selecting an empty /a and a non-empty /b that holds no
						// media gives l = [/a] and otherFiles true.
						if (((File) file).isDirectory()) {
							String[] children = ((File) file).list();
							if (children == null) {
								continue;
							}
							if (children.length > 0) {
								otherFiles = true;
							} else {
								l.add(s);
							}
						}
					}
					
					// The toast is only a warning, and confirmDelete still runs with whatever
					// paths were gathered.
					if ((files == null || files.size() == 0) && otherFiles) {
						Toast.makeText(callback.fragment.getContext(), R.string.contain_other_files, Toast.LENGTH_LONG).show();
					}
					
					FileUtils2.confirmDelete(callback.fragment.getContext(), l);
					
					mode.finish();
					
				} else {
					
					ArrayList<FileItem> media = MediaFiles.scanMediaPaths(null, callback.fragment.getContext(), selection, 6, true);
					
					MediaFiles.handleMenuAction(callback.fragment.getContext(), media, item.getItemId(), new MultiListener(23, this));
					if (mode != null)
						mode.finish();
				}
				break;
			
		
			default:
				break;
		}
	}
}
