/*
 * Shows the readable audio files found directly in AudioEditor.trimmedDir as a list. startLoading
 * cancels any unfinished FileLoadTask and starts a new one. In the background that task calls
 * listTracks, and on the UI thread it either installs a TrimmedFilesAdapter or hides the list when
 * no array came back. listTracks also stores its array in the files field, which the static
 * accessors expose to this screen's helpers. Item taps go to TrimmedItemClickListener with six
 * localized action labels, and onDestroy cancels a task that is still running.
 */
package android.video.player.cutter;

import app.player.common.cutter.TrimmedFilesAdapter;
import app.player.common.cutter.TrimmedItemClickListener;
import app.player.common.media.FileUtils;
import app.player.common.util.AppUtils;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.video.player.activity.AdActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import c.g.a.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uplayer.video.player.R;

public class Activity_trimmed extends AdActivity {

	/**
	 * Null until listTracks builds an array, and left as it was when the folder is empty,
	 * unreadable or listing throws, because those paths return before assigning it.
	 */
	public File[] files = null;

	/**
	 * Holds the most recent task; startLoading and onDestroy cancel it only while it is not
	 * FINISHED.
	 */
	public Activity_trimmed.FileLoadTask loadTask;

	public ListView listView;

	public b_2 tintManager;

	public SharedPreferences prefs;

	// Accessors used by the helper classes of this screen
	public static File[] getFiles(Activity_trimmed activity) {
		return activity.files;
	}

	public static void reload(Activity_trimmed activity) {
		activity.startLoading();
	}

	public static File[] loadFiles(Activity_trimmed activity) {
		return activity.listTracks();
	}

	public static ListView getListView(Activity_trimmed activity) {
		return activity.listView;
	}

	private class FileLoadTask extends AsyncTask<Object, Object, File[]> {

		@Override
		public File[] doInBackground(Object... params) {

			// A task cancelled before it starts skips the directory scan entirely.
			if (isCancelled()) {
				return null;
			}

			return listTracks();
		}

		@Override
		public void onPostExecute(File[] result) {
			super.onPostExecute(result);

			if (isCancelled()) {
				return;
			}

			// Null covers an empty folder, an unlistable folder and an exception, and the list is
			// then hidden. A folder with files but no audio gives an empty array, so an adapter
			// with zero rows is set and the list stays visible.
			if (result == null) {
				listView.setVisibility(View.INVISIBLE);
			} else {

				TrimmedFilesAdapter adapter = new TrimmedFilesAdapter(Activity_trimmed.this, result);
				listView.setAdapter(adapter);

			}

		}

	}

	/**
	 * Keeps only entries that are readable, are not directories and pass FileUtils.isAudioFile by
	 * name. For example, a folder with one qualifying file and one subfolder yields a one-element
	 * array. It runs on the task's background thread but also writes the shared files field.
	 */
	public final File[] listTracks() {
		
		File[] result = null;

		try {
			File root = AudioEditor.trimmedDir;
			File[] files = root.listFiles();
			if (files == null || files.length == 0) {
				return null;
			}

			List<File> audioFiles = new ArrayList<File>();

			for (File f : files) {
				f.toString();
				if (f.canRead() && !f.isDirectory()
						&& FileUtils.isAudioFile(f.getName())) {
					audioFiles.add(f);
				}
			}

			// The array is sized from the filtered list, so it never holds null slots.
			this.files = new File[audioFiles.size()];
			audioFiles.toArray(this.files);
			result = this.files;

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public final void startLoading() {

		// A new task is always started, even when the previous one could not be cancelled because
		// it had already finished.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		loadTask = new FileLoadTask();
		loadTask.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    AppUtils.loadAd(this, adContainer, true);
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Unlike the album-art screen, the theme is set before super.onCreate, so it is in place
		// before the window and layout are created.
		prefs = 
				  PreferenceManager.getDefaultSharedPreferences(this);
				if(prefs.getBoolean("key_blk_thme",false)){
				 setTheme(R.style.AppThemeBlack);}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trimmed);
		
		try {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setElevation(0);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("");
		} catch (Exception e) {
			e.printStackTrace();
		}

	
		// These six labels are passed in this order to TrimmedItemClickListener.
		final String[] items = { getString(R.string.play),
				getString(R.string.send), getString(R.string.ringtone),
				getString(R.string.rename), getString(R.string.delete),
				getString(R.string.editag)

		};
		listView = (ListView) findViewById(R.id.Listview_artist);
		listView.setOnItemClickListener(new TrimmedItemClickListener(this, items));
	
	
		
		// Loading starts only after listView and its click listener exist, because onPostExecute
		// sets the adapter on listView.
		startLoading();
		AppUtils.loadAd(this, adContainer, true);
		// /////////////////////STATUS BAR TINT///////////////////////////

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						Window window = getWindow();
						window.setFlags(
								WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
								WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						tintManager = new b_2(this);
						tintManager.b(true);
						tintManager.a(true);
						b_2.a_2 config = tintManager.b;
						findViewById(android.R.id.content).setPadding(0,
								config.a(false), config.c(), config.b());
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
				

				// The stored primary colour fills the action bar, with ContextCompat giving the
				// default. The 0.2-darkened copy is applied only when tintManager was created
				// above.
				int color=prefs.getInt(getString(R.string.key_primarycolor),ContextCompat.getColor(this, R.color.colortheme));
				ColorDrawable colorDrawable = new ColorDrawable(color);
				 getSupportActionBar().setBackgroundDrawable(colorDrawable);
				 
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				 getSupportActionBar().setElevation(0); }
				 
				 if (tintManager != null) {
					 tintManager.a(AppUtils.darkenColor(color, 0.2));
					}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {

		// Cancelling here keeps a late result from reaching the list of a destroyed activity.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}

		super.onDestroy();
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		
		case android.R.id.home:
			finish();
			return true;   

		default:
			return super.onOptionsItemSelected(item);
		}

	}

}
