/*
 * Shows the playback queue in a drag-sortable list. A MediaTask started from onViewCreated loads
 * the QueueAdapter, and "filedel" or queue-changed bus messages start a fresh one. The loader
 * field holds the latest task: each lifecycle exit flags it cancelled unless its status is 3, then
 * drops it. Whether an action mode was open is saved under "actnmd" and restarted when the view is
 * recreated. The options menu offers save-as-playlist, shuffle and clear actions on the queue.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import org.greenrobot.eventbus.ThreadMode;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.media.task.MediaTask;
import app.playlist.PlaylistUtils;
import app.ui.QueueAdapter;
import app.ui.playlist.BackKeyListener;
import uplayer.video.player.R;

/*
 * Show queue
 */
public class QueueFragment extends BaseEventFragment {
	public static final int DEFAULT_ID = 0;
	public DragSortListView listView;
	public QueueAdapter adapter;
	public MediaTask loader;
	public ActionMode actionMode;
	public final String[] projection = new String[] {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DURATION
	};
	public boolean enabled = true;
	/**
	 * One callback instance is created with the fragment and reused whenever the action mode is
	 * restarted.
	 */
	public final ActionModeCallback actionCallback = new ActionModeCallback(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getArguments();
		// The adapter starts with no columns and survives view recreation, so onCreateView can
		// attach it before any data has loaded.
		if (adapter == null) {
			adapter = new QueueAdapter(getContext(), new String[0], new int[0]);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.frg_queue, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_drapdrop, container, false);
		listView = rootView.findViewById(android.R.id.list);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		// Clicks, long clicks and drops go to helper listeners that receive this fragment.
		listView.setOnItemClickListener(new ListItemClickListener2(this, 0));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setDropListener(new ActionModeHolder(this));
		// Drags start from the view with the icon id, removal is off and sorting is on. The same
		// controller is both the float-view manager and the touch listener, so it sees the touch
		// that starts a drag and also draws the dragged row.
		DragSortController controller = new DragSortController(listView, 0, 0, 1, 0, 0);
		controller.setDragHandleId(androidx.media.R.id.icon);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(1);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);

		listView.setDivider(null);

		// The root view takes focus so its key listener receives key presses.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new BackKeyListener(this, 8));

		return rootView;
	}

	@Override
	public final void onDestroyView() {
		// A task whose status is not 3 is flagged cancelled before the reference is dropped.
		if (loader != null && loader.status != 3) {
			loader.cancelled = true;
			loader = null;
		}
		super.onDestroyView();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A load starts on first creation, and whenever no loader is held, as after state is
		// restored.
		if (savedInstanceState == null || loader == null) {
			// Inside this branch a loader can still be held only on first creation. If it has not
			// reached status 3 it is flagged cancelled before being replaced, so just one load is
			// left active.
			if (loader != null && loader.status != 3) {
				loader.cancelled = true;
				loader = null;
			}
			loader = new app.media.task.MediaTask(this);
			loader.execute(null);
		}
		// Restore state
		if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
			// Restarts the action mode from the saved flag and tints its bar.
			actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
			MediaUtils.tintActionModeBar(getActivity());
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_playlist: {
				// readSongIds takes the ids from the adapter's current cursor, and PlaylistUtils
				// receives that id array.
				PlaylistUtils.addToPlaylist(getContext(), MusicUtils.readSongIds(adapter.getCursor()));
				break;
			}
			case R.id.action_shuffle: {
				Context context = getContext();
				try {
					// Passes the service's current queue to playAll with -1 and true. A missing
					// service or any other failure is only printed.
					MusicUtils.playAll(context, MusicUtils.playbackService.getQueue(), -1, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.action_clear_playlist: {
				try {
					// Any failure of this call is swallowed without a trace.
					MusicUtils.playbackService.moveQueueItemTo(0, Integer.MAX_VALUE);
				} catch (Exception e) {
				}
				break;
			}
			default:
				// Returning false for unhandled ids lets the framework offer the item to other
				// handlers.
				return false;
		}
		return true;
	}

	@Override
	public final void onDestroy() {
		if (loader != null && loader.status != 3) {
			loader.cancelled = true;
			loader = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// Only whether an action mode exists is saved; onViewCreated reads it back.
		savedInstanceState.putBoolean("actnmd", actionMode != null);
		super.onSaveInstanceState(savedInstanceState);
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final String s) {
		if (s == null)
			return;

		// Every message is ignored unless MediaUtils.isPriorityItem accepts the current loader.
		if (!MediaUtils.isPriorityItem(loader))
			return;

		if (s.equals("filedel") || s.equals("com.android.music.queuechanged")) {
			// The old task is flagged but, unlike in the lifecycle methods, it is replaced at once
			// by a new load.
			if (loader != null && loader.status != 3) {
				loader.cancelled = true;
			}
			loader = new MediaTask(this);
			loader.execute(null);
		} else if (s.equals("com.android.music.metachanged_aby") || s.equals("com.android.music.playstatechanged_aby")) {
			// Metadata or play-state changes only redraw the existing rows; the queue is not
			// reloaded.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
