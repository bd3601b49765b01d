/*
 * Shows the videos of one folder as a grid or a list; the folder path arrives in the fragment
 * arguments under "folpath". Every load is a MediaLockTask started by loadFolder, which first
 * flags any unfinished earlier task as cancelled. The first view, each sort choice, and the delete
 * and rename messages all reload through it, so a new order comes from a fresh load rather than an
 * in-place sort. Teardown flags the running task, drops it and cancels pending thumbnail loads.
 */
package app.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import uplayer.video.player.R;

import app.fragments.BaseEventFragment;
import app.task.MediaLockTask;
import app.video.list.VideoListAdapter2;
import app.util.MediaUtils;
import app.dispatch.SwitchingListener;
import app.ui.playlist.BackKeyListener;
import app.thumbnail.ThumbnailLoader;
import android.video.player.extras.ItemClickSupport;

public class FolderVideosFragment extends BaseEventFragment {
	
	public static final int FIRST_POSITION = 0;
	
	public VideoListAdapter2 adapter;
	public MediaLockTask loadTask;
	public String folderPath;
	public RecyclerView recyclerView;
	/**
	 * lastPosition stays -1 until it is set, and onResume redraws that row only when it is at
	 * least FIRST_POSITION.
	 */
	public int lastPosition = -1;
	public ActionMode actionMode;
	public SwipeRefreshLayout refreshLayout;
	public final FolderVideosActionCallback actionCallback = new FolderVideosActionCallback(this);
	
	public void loadFolder(String path) {
		// The old task is only flagged, not awaited, before the new one starts.
		if (loadTask != null && loadTask.status != 3) {
			loadTask.cancelled = true;
		}
		loadTask = new MediaLockTask(FolderVideosFragment.this);
		loadTask.execute(new String[]{path});
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps the adapter and loadTask while the view is rebuilt.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		adapter = new VideoListAdapter2(getContext());
		adapter.useGrid = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
		updateLayoutManager();
		recyclerView.setAdapter(adapter);
		ItemClickSupport.from(recyclerView).clickCallback = new SwitchingListener(28, this);
		ItemClickSupport.from(recyclerView).longClickCallback = new FolderLongClickListener(FolderVideosFragment.this);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
		refreshLayout.setOnRefreshListener(new FolderRefreshListener(FolderVideosFragment.this));
		// folderPath is read here, before onViewCreated uses it to load. A missing key leaves it
		// null.
		folderPath = getArguments().getString("folpath");
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new BackKeyListener(FolderVideosFragment.this, 17));
		return rootView;
	}
	
	public void updateLayoutManager() {
		
		// The layout mode chooses either a GridLayoutManager with the computed column count or a
		// one-column list.
		if (MediaUtils.isVideoLayoutMode(getContext()))
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), app.media.actions.MediaUtils.getGridColumns(getActivity(), false)));
		else
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String message) {
		if (message != null) {
			// Messages are ignored unless MediaUtils.isPriorityItem accepts the current loadTask.
			if (!app.media.actions.MediaUtils.isPriorityItem(loadTask))
				return;
			switch (message) {
				case "filedel":
				case "fileren":
					loadFolder(folderPath);
					break;
			}
		}
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.video_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean b = MediaUtils.isVideoLayoutMode(getContext());
		menu.findItem(R.id.action_layout_mode).setIcon(b ? R.drawable.icon_list : R.drawable.icon_grid);
		boolean ascending = MediaUtils.isSortAscending(getContext(), 5);
		menu.findItem(R.id.action_ascending).setChecked(ascending);
		// Codes pair up here too, and either code of a pair checks the same item. Choosing an item
		// saves the first code of its pair, so Size saves 110.
		switch (MediaUtils.getSavedSortOrder(getActivity(), 5)) {
			case 106:
			case 107:
				menu.findItem(R.id.action_name).setChecked(true);
				break;
			case 108:
			case 109:
				menu.findItem(R.id.action_date).setChecked(true);
				break;
			case 110:
			case 111:
				menu.findItem(R.id.action_size).setChecked(true);
				break;
			
			case 112:
			case 113:
				menu.findItem(R.id.action_location).setChecked(true);
				break;
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_name:
				MediaUtils.saveSortOrder(getActivity(), 106, 5);
				loadFolder(folderPath);
				return true;
			case R.id.action_date:
				MediaUtils.saveSortOrder(getActivity(), 108, 5);
				loadFolder(folderPath);
				return true;
			case R.id.action_size:
				MediaUtils.saveSortOrder(getActivity(), 110, 5);
				loadFolder(folderPath);
				return true;
			case R.id.action_location:
				MediaUtils.saveSortOrder(getActivity(), 112, 5);
				loadFolder(folderPath);
				return true;
			case R.id.action_layout_mode:
				// isChecked holds the new mode, which is the opposite of the current one.
				boolean isChecked = !MediaUtils.isVideoLayoutMode(getActivity());
				Context activity = getActivity();
				try {
					// commit writes synchronously, before updateLayoutManager asks
					// isVideoLayoutMode for the mode. A failure here is only logged, and the icon
					// still flips.
					activity.getSharedPreferences("sortprefv2", Context.MODE_PRIVATE).edit().putBoolean("laymodevid", isChecked).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.setIcon(isChecked ? R.drawable.icon_list : R.drawable.icon_grid);
				updateLayoutManager();
				// Setting the adapter again makes the RecyclerView drop its current views and bind
				// new ones under the new layout manager.
				recyclerView.setAdapter(adapter);
				return true;
			case R.id.action_ascending:
				MediaUtils.saveSortAscending(getActivity(), 5, !item.isChecked());
				item.setChecked(!item.isChecked());
				loadFolder(folderPath);
				return true;
			default:
				return false;
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!active)
			loadFolder(folderPath);// start loading
		if (savedInstanceState != null) {
			// The "actnmd" flag written by onSaveInstanceState brings the contextual bar back with
			// actionCallback.
			if (savedInstanceState.getBoolean("actnmd", false)) {
				// recover action mode
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
				app.media.actions.MediaUtils.tintActionModeBar(getActivity());
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null && lastPosition >= FIRST_POSITION)
			adapter.notifyItemChanged(lastPosition);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Records whether a contextual bar is open, so that onViewCreated can restart it.
		outState.putBoolean("actnmd", actionMode != null);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// onDestroyView normally runs first and clears loadTask, so this repeat has nothing to
		// cancel unless the view was never destroyed.
		if (loadTask != null && loadTask.status != 3) {
			loadTask.cancelled = true;
			loadTask = null;
		}
		if (adapter != null)
			ThumbnailLoader.getInstance().cancelAll();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		if (loadTask != null && loadTask.status != 3) {
			loadTask.cancelled = true;
			loadTask = null;
		}
		if (adapter != null)
			ThumbnailLoader.getInstance().cancelAll();
		super.onDestroyView();
	}
}
