/*
 * Shows tracks in a RecyclerView whose TrackAdapter is given the same selectedItems list that
 * toggleSelection edits. reloadTracks starts each load as a MediaTask, called from onViewCreated,
 * from swipe refresh and on "filedel" messages. refreshTask holds the newest task, and lifecycle
 * exits flag it cancelled. A long click opens the action mode, after which clicks toggle
 * selection; whether that mode was open is saved under "actnmd" and restarted with the view. Each
 * row's menu button opens a track context menu for that row's song id.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import android.video.player.extras.ItemClickSupport;
import app.media.actions.MediaUtils;
import app.media.task.MediaTask;
import app.ui.ItemMenuListener;
import app.ui.TrackAdapter;
import app.ui.playlist.BackKeyListener;
import uplayer.video.player.R;

/*
 * Fragment showing a selectable list of tracks
 */
public class TrackListFragment extends BaseEventFragment implements ItemMenuListener {
	public static final int DEFAULT_ID = 0;
	public RecyclerView recyclerView;
	public TrackAdapter adapter;
	/**
	 * Raw list holding boxed Integer positions.
	 */
	public ArrayList selectedItems;
	public ActionMode actionMode;
	public SwipeRefreshLayout swipeLayout;
	public MediaTask refreshTask;
	public final TrackActionModeCallback actionCallback = new TrackActionModeCallback(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps the adapter, the selection list and the task across
		// configuration changes, because onCreate does not run again for it.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// The list is created before the adapter so the adapter can be handed this same instance.
		selectedItems = new ArrayList();
		adapter = new TrackAdapter(getActivity(), selectedItems);
		adapter.listener = this;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);

		recyclerView = rootView.findViewById(R.id.rv);

		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(llm);
		recyclerView.setAdapter(adapter);
		ItemClickSupport.from(recyclerView).clickCallback = new TrackClickListener(this);
		ItemClickSupport.from(recyclerView).longClickCallback = new TrackLongClickListener(this);

		swipeLayout = rootView.findViewById(R.id.swiperefresh);
		swipeLayout.setOnRefreshListener(new TrackRefreshListener(this));

		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		// Focus on the root lets the back-key listener receive key presses.
		rootView.setOnKeyListener(new BackKeyListener(this, 5));
		
		return rootView;
	}

	@Override
	public final void onDestroyView() {
		// A task whose status is not 3 is flagged cancelled before the reference is dropped.
		if (refreshTask != null && refreshTask.status != 3) {
			refreshTask.cancelled = true;
			refreshTask = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reloads only while the inherited active flag is false.
		if (!active) {
			reloadTracks();
		}
		// Restore state
		if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
			actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
			MediaUtils.tintActionModeBar(getActivity());
		}
	}

	public final void reloadTracks() {
		// Any previous task not at status 3 is flagged cancelled, and refreshTask then refers to
		// the newest load.
		if (refreshTask != null && refreshTask.status != 3) {
			refreshTask.cancelled = true;
		}
		refreshTask = new MediaTask(this);
		refreshTask.execute(null);
	}
	
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final String event) {
		if (event != null) {
			// Events are dropped unless isPriorityItem accepts the current task. Only "filedel"
			// triggers a reload; "thmclr" is accepted but does nothing.
			if (!MediaUtils.isPriorityItem(refreshTask))
				return;
			if (event.equals("filedel")) {
				reloadTracks();
			} else if (event.equals("thmclr")) {
			}
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		
		}
		// No menu items are handled here, so every selection is passed on.
		return false;
	}
	
	@Override
	public final void onDestroy() {
		if (refreshTask != null && refreshTask.status != 3) {
			refreshTask.cancelled = true;
			refreshTask = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// Only whether an action mode exists is saved; onViewCreated reads it back.
		savedInstanceState.putBoolean("actnmd", actionMode != null);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public final void onMenuClick(View view, final int position) {
		// Finds the song id at the clicked row and opens the track context menu anchored on that
		// row's menu icon. A null or empty cursor, or a position the cursor cannot reach, ends
		// without showing a menu.
		final Cursor cursor = ((TrackAdapter) recyclerView.getAdapter()).cursor;
		if (cursor == null)
			return;
		if (cursor.getCount() < 1)
			return;
		try {
			if (!cursor.moveToPosition(position))
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final long itemId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		PopupMenu popMenu = new PopupMenu(getContext(), view.findViewById(R.id.img_menu));
		popMenu.inflate(R.menu.context_music_track);
		// Register Click Listener
		popMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, cursor,
				itemId, 1));

		popMenu.show();
	}

	/**
	 * Toggles by value: the Integer cast makes remove delete the matching element rather than the
	 * element at that index. For example, with selection [5, 2], toggling 2 removes the value 2
	 * and leaves [5].
	 */
	public static void toggleSelection(TrackListFragment owner, int position) {
		if (owner.selectedItems.contains(position)) {
			owner.selectedItems.remove((Integer) position);
		} else {
			owner.selectedItems.add(position);
		}
	}
}
