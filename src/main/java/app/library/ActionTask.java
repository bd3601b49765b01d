package app.library;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import uplayer.video.player.R;

import app.actions.FileUtils2;
import app.media.files.MediaFiles;
import app.video.list.FolderBrowserAdapter;
import crashlytics.MultiListener;
import imageloader.LoadRequest;
import model.FileItem;
import report.CrashReport;
import sender.ReportQueue;

/**
 * One Runnable whose taskType picks the job. Type 0 acts on the selected folder entries, type 1
 * sends a crash report and waits, and any other type starts an image load. target and both
 * arguments must match the casts of that type.
 */
public final class ActionTask implements Runnable {
	
	public final Object target, argument, secondArgument;
	public int taskType;
	
	public ActionTask(ReportQueue target, CrashReport report, TaskCompletionSource completionSource) {
		// Report tasks always use type 1.
		this(target, report, completionSource, 1);
	}
	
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
				// Nothing is done once the activity is finishing.
				if (callback.fragment.getActivity().isFinishing()) {
					return;
				}
				// collect the paths of the selected entries
				FolderBrowserAdapter adapter = callback.fragment.adapter;
				String[] selection = null;
				// On failure the error is only logged, and selection keeps whatever was filled so
				// far.
				try {
					if (adapter.items != null) {
						SparseBooleanArray checked = adapter.selection;
						if (checked != null) {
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
					// Deletion covers the media found under the selection plus selected folders
					// that are empty. A non-empty folder is not added itself; only its media are.
					ArrayList<String> l = MediaFiles.extractPaths((files = MediaFiles.scanMediaPaths(null, callback.fragment.getContext(), selection, 6, true)));
					if (l == null) {
						l = new ArrayList<>();
					}
					
					boolean otherFiles = false;
					
					//find empty folders/selected folders itself to be deleted.
					for (String s : selection) {
						file = new File(s);
						
						if (((File) file).isDirectory()) {
							if (((File) file).list().length > 0) {
								otherFiles = true;
							} else {
								l.add(s);
							}
						}
					}
					
					// The toast appears when no media were found but some selected folder still
					// holds other entries.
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
			
		
			case 1:
				ReportQueue holder = (ReportQueue) target;
				holder.send((CrashReport) argument, (TaskCompletionSource) secondArgument);
				((AtomicInteger) holder.counter.value).set(0);
				double delay = 60000.0 / holder.ratePerMinute;
				
				double delaySeconds = Math.min(3.6E06, Math.pow(holder.base, holder.step()) * delay);
				String.format(Locale.US, "%.2f", delaySeconds / 1000.0);
				Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
				long delay1 = (long) delaySeconds;
				try {
					// An interrupt ends the wait early and is otherwise ignored.
					Thread.sleep(delay1);
				} catch (InterruptedException e) {
					
				}
				break;
			default:
				LoadRequest req = (LoadRequest) target;
				
				// show the placeholder image, if the options have one
				Drawable placeholder = req.options.placeholder;
				// When both are set, a placeholder resource wins over the placeholder drawable.
				if (placeholder != null || req.options.placeholderRes != 0) {
					Resources resources = req.config.resources;
					int res = req.options.placeholderRes;
					req.target.setImageDrawable(res != 0 ? resources.getDrawable(res) : placeholder);
				}
				req.target.onLoadingStarted();
				req.loader.start();
				break;
			
			
		}
	}
}
