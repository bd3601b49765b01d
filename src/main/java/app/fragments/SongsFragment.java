/*
 * Lists songs in a vertical RecyclerView backed by TrackAdapter and loads them through a
 * MediaTask. The task restarts after a sort change, a refresh or a "filedel" event; any unfinished
 * earlier task is flagged cancelled first, and both destroy callbacks do the same. Each row's menu
 * button opens a popup tied to that row's cursor entry, and the popup's item clicks go to
 * MenuItemClickListener along with the track id. Selected positions, sort settings under key 99
 * and the saved action-mode flag drive the selection, the menu ticks and the restored action mode.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Bundle;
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
import app.async.SimpleAsyncTask;
import org.greenrobot.eventbus.Subscribe;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.media.task.MediaTask;
import app.ui.ItemMenuListener;
import app.ui.TrackAdapter;
import app.ui.playlist.BackKeyListener;
import uplayer.video.player.R;

public class SongsFragment extends BaseEventFragment implements ItemMenuListener {

    public static final int NO_POSITION = 0;
    public MediaTask loadTask;
    public ActionMode actionMode;
    public TrackAdapter adapter;
    /**
     * Stays null until onCreate, and toggleSelection relies on it being set.
     */
    public ArrayList selectedPositions;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public final TrackActionModeCallback2 actionModeCallback = new TrackActionModeCallback2(this);

    /**
     * Toggles position in or out of the selection. The Integer cast makes remove drop the value
     * rather than the element at that index, so toggling 3 in [3, 7] leaves [7].
     */
    public static void toggleSelection(SongsFragment songsFragment, int position) {
        if (songsFragment.selectedPositions.contains(position)) {
            songsFragment.selectedPositions.remove((Integer) position);
        } else {
            songsFragment.selectedPositions.add(position);
        }
    }

    @Override
    public final void onMenuClick(View v, int position) {
        // The cursor comes from the adapter currently attached to the list, not from the adapter
        // field; a missing or empty cursor ends the call without a popup.
        Cursor mCursor = ((TrackAdapter) recyclerView.getAdapter()).cursor;
        if (mCursor == null) {
            return;
        }
        int cursorItemCount = mCursor.getCount();
        if (cursorItemCount < 1) {
            return;
        }
        try {
            // This moves the adapter's own cursor to the clicked row; for a row it cannot reach, or
            // any exception (logged), no popup is shown.
            if (!mCursor.moveToPosition(position)) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // The row's "_id" column supplies the track id, which is passed with the cursor to the
        // item listener.
        final long id = mCursor.getLong(mCursor.getColumnIndex("_id"));
        // The popup is anchored to the row's img_menu view, found under the clicked view.
        PopupMenu menu = new PopupMenu(getContext(), v.findViewById(R.id.img_menu));
        menu.inflate(R.menu.context_music_track);
        menu.setOnMenuItemClickListener(new MenuItemClickListener(this, mCursor, id, 4));
        menu.show();
    }

    public final void loadSongs() {
        SimpleAsyncTask loadTask = this.loadTask;
        // A task with status 3 is left alone; any other earlier task gets its cancelled flag set
        // before the field is replaced and the new task is executed.
        if (loadTask != null && loadTask.status != 3) {
            loadTask.cancelled = true;
        }
        this.loadTask = new MediaTask(this);
        loadTask = this.loadTask;
        loadTask.execute(null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps the adapter, the selection and the load task across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        selectedPositions = new ArrayList();

        // Created before any view exists; onCreateView attaches this same adapter to each new
        // RecyclerView.
        adapter = new TrackAdapter(getActivity(), selectedPositions);
        adapter.listener = this;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.frg_songs, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View contentView = layoutInflater.inflate(R.layout.fragment_swipe_recycler, viewGroup, false);
        recyclerView = contentView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ItemClickSupport.from(recyclerView).clickCallback = new TrackItemClickListener(this);
        ItemClickSupport.from(recyclerView).longClickCallback = new TrackItemLongClickListener(this);
        refreshLayout = contentView.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new TrackRefreshListener2(this));
        // Focus on the root lets the BackKeyListener receive key presses.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new BackKeyListener(this, 10));

        return contentView;
    }

    @Override
    public final void onDestroy() {
        SimpleAsyncTask loadTask = this.loadTask;
        // Only an unfinished task is flagged and dropped; a finished one stays in the field.
        if (loadTask != null && loadTask.status != 3) {
            loadTask.cancelled = true;
            this.loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        SimpleAsyncTask loadTask = this.loadTask;
        if (loadTask != null && loadTask.status != 3) {
            loadTask.cancelled = true;
            this.loadTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Main-thread EventBus handler. It ignores null events and any event arriving while
     * MediaUtils.isPriorityItem rejects the current task; "filedel" reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event == null) {
            return;
        }
        if (!MediaUtils.isPriorityItem(loadTask)) {
            return;
        }
        if (event.equals("filedel")) {
            loadSongs();
            return;
        }
        if (event.equals("thmclr")) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String sort;
        switch (item.getItemId()) {
            case R.id.action_ascending:
                // Saves the inverse of the current tick and flips it, so an unchecked item stores
                // true and becomes checked, then the list reloads.
                app.util.MediaUtils.saveSortAscending(getActivity(), 99, !item.isChecked());
                item.setChecked(!item.isChecked());
                loadSongs();
                return true;
            case R.id.action_title:
                sort = "title";
                break;
            case R.id.action_album:
                sort = "album";
                break;
            case R.id.action_artist:
                sort = "artist";
                break;
            case R.id.action_date:
                sort = "date_added";
                break;
            case R.id.action_duration:
                sort = "duration";
                break;
            default:
                return false;
        }
        // Only the five sort-field cases reach here; choosing Date stores "date_added" under key
        // 99, the key that onPrepareOptionsMenu reads.
        MusicUtils.saveSortOrder(getActivity(), 99, sort);
        loadSongs();
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            final boolean isSortAsc = app.util.MediaUtils.isSortAscending(getContext(), 99);
            menu.findItem(R.id.action_ascending).setChecked(isSortAsc);
            String sortOrder = MusicUtils.getSortOrder(getActivity(), 99);
            // An unknown stored value ticks no field item. A null one throws from the String
            // switch and is logged below, after the ascending tick has already been set.
            switch (sortOrder) {
                case "title":
                    menu.findItem(R.id.action_title).setChecked(true);
                    break;
                case "album":
                    menu.findItem(R.id.action_album).setChecked(true);
                    break;
                case "artist":
                    menu.findItem(R.id.action_artist).setChecked(true);
                    break;
                case "date_added":
                    menu.findItem(R.id.action_date).setChecked(true);
                    break;
                case "duration":
                    menu.findItem(R.id.action_duration).setChecked(true);
                    break;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves only whether action mode is active; onViewCreated reopens it from this flag.
        outState.putBoolean("actnmd", actionMode != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load runs only while the inherited active flag is false.
        if (!active) {

            loadSongs();
        }
        if (savedInstanceState != null) {
            boolean mActionModeOn = savedInstanceState.getBoolean("actnmd", false);
            if (mActionModeOn) {
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                MediaUtils.tintActionModeBar(getActivity());
            }
        }
    }


}
