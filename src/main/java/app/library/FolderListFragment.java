/*
 * Shows the list of video folders. onCreate first fills it from a JSON copy stored in
 * settingsHolder.secondary under saveKey, and results from a MediaTask later replace that copy. A
 * head entry of type 4 is treated as the last-played entry and kept pinned at position 0. onCreate
 * and the "last_played" message insert it, and sortItems lifts it off before sorting and saving,
 * so the stored JSON never contains it. updateList installs each loaded list, turns thumbnails on
 * and marks the fragment active. reloadFolders cancels the previous task before starting a new
 * one.
 */
package app.library;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import config.DebugConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import uplayer.video.player.R;

import android.video.player.extras.ItemClickSupport;
import android.video.player.extras.ServiceCallbacks;
import app.fragments.BaseEventFragment;
import app.media.task.MediaTask;
import app.video.list.VideoListAdapter;
import app.util.MediaUtils;
import app.dispatch.SwitchingListener;
import app.ui.playlist.BackKeyListener;
import app.media.files.MediaFiles;
import app.media.files.ActionSheet;
import app.media.files.MediaSortComparator;
import app.model.FolderItem;
import app.model.LastPlayed;

public class FolderListFragment extends BaseEventFragment {
	
	public final FolderActionCallback actionCallback = new FolderActionCallback(this);
	public VideoListAdapter adapter;
	public MediaTask loadTask;
	public boolean fromCacheLoad, lastPlayedShown = false, firstLoad = true;
	public ActionMode actionMode;
	public SwipeRefreshLayout refreshLayout;
	public TextView emptyWarning;
	public final String sortKey = "sak_all_folder2", saveKey = "saveKeyV2";
	public ServiceCallbacks settingsHolder;
	
	public FolderListFragment() {
		/* Required empty public constructor*/
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps its adapter and loadTask across configuration changes. The
		// cache read in onCreate therefore runs once per instance, while onCreateView runs for
		// every new view.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		
		this.settingsHolder = ServiceCallbacks.getInstance(requireContext());
		
		adapter = new VideoListAdapter(requireContext());
		ArrayList<FolderItem> items;
		
		try {
			Gson gson = new Gson();
			// An empty string means nothing was cached, and firstLoad is cleared. Any other string
			// clears fromCacheLoad instead.
			final String json = ((SharedPreferences) settingsHolder.secondary).getString(saveKey, "");
			if (!json.equals(""))
				fromCacheLoad = false;
			else
				firstLoad = false;
			// Gson returns null for empty input, which leaves items null. A parse failure goes to
			// the catch, which drops the list and sets fromCacheLoad.
			items = (ArrayList<FolderItem>) gson.fromJson(json, new ResultListType().getType());
			if (items != null && ActionSheet.getInstance(getContext()).preferences.getBoolean("key_showlastvideo", true) && items.size() > 0) {
				LastPlayed lastPlayed = MediaFiles.loadLastPlayed((SharedPreferences) settingsHolder.secondary);
				if (lastPlayed != null) {
					lastPlayedShown = true;
					
					// A cached type 4 head is removed first, so only the fresh last-played entry
					// sits at position 0.
					if (items.get(0).getType() == 4)
						items.remove(0);
					
					items.add(0, new FolderItem(lastPlayed));
				}
			}
		} catch (Exception e) {
			fromCacheLoad = true;
			e.printStackTrace();
			items = null;
		}
		
		// Cached items are shown without thumbnails until updateList installs a loaded list.
		adapter.showThumbnails = false;
		adapter.items = items;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		ItemClickSupport.from(recyclerView).clickCallback = new SwitchingListener(24, this);
		ItemClickSupport.from(recyclerView).longClickCallback = new FolderClickListener(FolderListFragment.this);
		emptyWarning = (TextView) rootView.findViewById(R.id.txt_warn);
		refreshLayout = rootView.findViewById(R.id.swiperefresh);
		refreshLayout.setOnRefreshListener(new FoldersRefreshListener(FolderListFragment.this));
		// The root view takes focus so that it receives key events for BackKeyListener.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new BackKeyListener(FolderListFragment.this, 12));
		return rootView;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String message) {
		if (message != null) {
			switch (message) {
				case "rldshwlding":
					// There is no break here. After setting fromCacheLoad, this message reloads
					// the same way as the delete and rename messages.
					fromCacheLoad = true;
				case "filedel":
				case "fileren":
					reloadFolders();
					break;
				
				case "last_played":
					// Nothing is done while adapter.items is null. An entry that is already shown is
					// swapped in place at index 0; otherwise a new one is inserted there.
					final LastPlayed lastPlayed = MediaFiles.loadLastPlayed((SharedPreferences) settingsHolder.secondary);
					if (lastPlayed != null && adapter.items != null) {
						if (lastPlayedShown && !adapter.items.isEmpty() && adapter.items.get(0).getType() == 4) {
							adapter.items.remove(0);
							adapter.items.add(0, new FolderItem(lastPlayed));
							adapter.notifyItemChanged(0);
						} else {
							lastPlayedShown = true;
							adapter.items.add(0, new FolderItem(lastPlayed));
							adapter.notifyItemInserted(0);
						}
					}
					break;
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.video_folder, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		try {
			// Any exception here, such as a missing menu item, is caught so that the menu still
			// opens.
			menu.findItem(R.id.action_show_hidden).setChecked(ActionSheet.getInstance(getContext()).isShowHidden());
			boolean ascending = MediaUtils.isSortAscending(getContext(), 4);
			menu.findItem(R.id.action_ascending).setChecked(ascending);
			// Saved codes come in pairs, and either code of a pair checks the same item. Choosing
			// an item always saves the first code of its pair, so Date saves 102.
			switch (MediaUtils.getSavedSortOrder(getActivity(), 4)) {
				case 100:
				case 101:
					menu.findItem(R.id.action_name).setChecked(true);
					break;
				case 102:
				case 103:
					menu.findItem(R.id.action_date).setChecked(true);
					break;
				case 104:
				case 105:
					menu.findItem(R.id.action_count).setChecked(true);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_name:
				MediaUtils.saveSortOrder(getActivity(), 100, 4);
				fromCacheLoad = true;
				sortItems();
				return true;
			case R.id.action_date:
				MediaUtils.saveSortOrder(getActivity(), 102, 4);
				fromCacheLoad = true;
				sortItems();
				return true;
			case R.id.action_count:
				MediaUtils.saveSortOrder(getActivity(), 104, 4);
				fromCacheLoad = true;
				sortItems();
				return true;
			
			case R.id.action_ascending:
				// The new direction is the opposite of the current check state, read before
				// setChecked flips it.
				MediaUtils.saveSortAscending(getActivity(), 4, !item.isChecked());
				item.setChecked(!item.isChecked());
				sortItems();
				return true;
			
			case R.id.action_show_hidden:
				boolean isChecked = ActionSheet.getInstance(getContext()).isShowHidden();
				fromCacheLoad = true;
				ActionSheet settings = ActionSheet.getInstance(getContext());
				String key = settings.context.getString(R.string.pref_show_hidenvid);
				// commit writes synchronously, so the new preference is in place before the posted
				// "filedel" makes onMessageEvent reload.
				settings.preferences.edit().putBoolean(key, !isChecked).commit();
				item.setChecked(!isChecked);
				EventBus.getDefault().post("filedel");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void sortItems() {
		
		ArrayList<FolderItem> items = adapter.items;
		
		FolderItem audioItem = null;
		// Example: if the comparator puts A before B, then [type 4 entry, B, A] is saved as [A, B]
		// and shown as [type 4 entry, A, B].
		if (items != null && items.size() > 0) {
			if (items.get(0).getType() == 4)
				audioItem = items.remove(0);
		}
		
		int s = MediaUtils.getSavedSortOrder(requireContext(), 4);
		if (items != null)
			Collections.sort(items, new MediaSortComparator(s, 2));
		
		saveList(items);
		
		if (items != null && audioItem != null)
			items.add(0, audioItem);
		updateList(items);
	}
	
	public void saveList(ArrayList<FolderItem> items) {
		SharedPreferences.Editor editor = ((SharedPreferences) settingsHolder.secondary).edit();
		Gson gson = new Gson();
		String json = gson.toJson(items);
		editor.putString(saveKey, json);
		editor.apply();
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// updateList sets active, so a view rebuilt over the retained instance after a finished
		// load does not reload.
		if (!active)
			reloadFolders();
		if (savedInstanceState != null) {
			// A saved "actnmd" flag means a contextual bar was open. The bar is restarted with
			// actionCallback and tinted again.
			if (savedInstanceState.getBoolean("actnmd", false)) {
				// recover action mode
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
				app.media.actions.MediaUtils.tintActionModeBar(getActivity());
			}
		}
	}
	
	public void cancelLoading() {
		// Only a task whose status is not 3 gets flagged. Setting the flag is all this does;
		// nothing here waits for the task.
		boolean b = loadTask != null && loadTask.status != 3;
		
		if (b) {
			if (DebugConfig.enabled)
				Toast.makeText(getContext(), "cancelling folder loading", Toast.LENGTH_SHORT).show();
			loadTask.cancelled = true;
		}
	}
	
	@Override
	public void onDestroy() {
		// Both teardown callbacks cancel, so loading stops whether only the view goes away or the
		// whole fragment does.
		cancelLoading();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		cancelLoading();
		super.onDestroyView();
	}
	
	public void updateList(ArrayList<FolderItem> list) {
		if (adapter != null) {
			try {
				if (refreshLayout != null)
					refreshLayout.setRefreshing(false);
				adapter.showThumbnails = true;
				adapter.items = list;
				adapter.notifyDataSetChanged();
				// The warning changes only for a non-null list, and an empty list shows it. An
				// exception, such as emptyWarning still being null before a view exists, is caught
				// and leaves active unchanged.
				if (list != null)
					emptyWarning.setVisibility(list.size() < 1 ? View.VISIBLE : View.GONE);
				active = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void reloadFolders() {
		cancelLoading();
		
		// Each reload gets a new MediaTask bound to this fragment, after cancelLoading has flagged
		// the old one.
		loadTask = new MediaTask(FolderListFragment.this);
		loadTask.execute(null);
	}
}
