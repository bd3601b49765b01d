/*
 * Shows albums in a grid backed by AlbumAdapter and loads them through a MediaTask. The task
 * restarts whenever the sort choice changes, the list is refreshed or a "filedel" event arrives.
 * Each restart flags any unfinished earlier task as cancelled before starting a new one, and both
 * destroy callbacks do the same. Selected positions live in selectedPositions, which
 * toggleSelection edits and the adapter is given at creation. Whether action mode was on is saved
 * in the state bundle and reopened after the view is created, while the sort field and direction
 * are stored under key 101 and read back to tick the menu.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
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
import app.ui.AlbumAdapter;
import app.ui.AlbumAdapterListener;
import app.ui.playlist.BackKeyListener;
import uplayer.video.player.R;

public class AlbumsFragment extends BaseEventFragment implements AlbumAdapterListener {

    public static final int NO_POSITION = 0;
    public MediaTask loadTask;
    public AlbumAdapter adapter;
    /**
     * Null until onCreate fills it, so calling toggleSelection earlier would throw a
     * NullPointerException.
     */
    public ArrayList selectedPositions = null;
    public ActionMode actionMode;
    public TextView warningText;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public final AlbumActionModeCallback actionModeCallback = new AlbumActionModeCallback(this);

    /**
     * Adds position if absent and removes it if present. The cast to Integer picks
     * ArrayList.remove(Object), which removes the value; with a plain int, remove(int) would treat
     * it as an index, so toggling 5 in [5] would throw instead of emptying the list.
     */
    public static void toggleSelection(AlbumsFragment albumsFragment, int position) {
        if (albumsFragment.selectedPositions.contains(position)) {
            albumsFragment.selectedPositions.remove((Integer) position);
        } else {
            albumsFragment.selectedPositions.add(position);
        }
    }

    public final void loadAlbums() {
        SimpleAsyncTask loadTask = this.loadTask;
        // An earlier task whose status is not 3 only gets its cancelled flag set here; the field
        // is then replaced, so only the newest task stays referenced.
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
        // Retaining the instance keeps the adapter, the selection list and the load task alive
        // across configuration changes instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        selectedPositions = new ArrayList();

        // The adapter is built once here, before any view exists, and this same object is attached
        // again in each onCreateView.
        adapter = new AlbumAdapter(getActivity(), selectedPositions);
        adapter.listener = this;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.frg_album, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View mRootView = layoutInflater.inflate(R.layout.fragment_swipe_recycler, viewGroup, false);
        warningText = mRootView.findViewById(R.id.txt_warn);
        recyclerView = mRootView.findViewById(R.id.rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), MediaUtils.getGridColumns(getActivity(), true));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Taps and long presses are routed through ItemClickSupport to listeners that hold this
        // fragment.
        ItemClickSupport.from(recyclerView).clickCallback = new AlbumItemClickListener(this);
        ItemClickSupport.from(recyclerView).longClickCallback = new AlbumItemLongClickListener(this);

        refreshLayout = mRootView.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new AlbumRefreshListener(this));
        // The root must be focusable and focused so that the BackKeyListener set below receives
        // key events.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new BackKeyListener(this, 2));
        return mRootView;
    }

    @Override
    public final void onDestroy() {
        // Only an unfinished task (status not 3) is flagged cancelled and dropped; a finished one
        // stays referenced.
        SimpleAsyncTask loadTask = this.loadTask;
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
     * Runs on the main thread for String events posted on EventBus; nothing happens unless
     * MediaUtils.isPriorityItem accepts the current load task, and only "filedel" triggers a
     * reload.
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
            loadAlbums();
            return;
        }
        if (event.equals("thmclr")) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String sort;
        switch (item.getItemId()) {
            case R.id.action_album:
                sort = "album";
                break;
            case R.id.action_songs_number:
                sort = "numsongs";
                break;
            case R.id.action_artist:
                sort = "artist";
                break;
            case R.id.action_ascending:
                // Stores the opposite of the current tick and then flips it, so a checked item
                // saves false and becomes unchecked before the reload.
                app.util.MediaUtils.saveSortAscending(getActivity(), 101, !item.isChecked());
                item.setChecked(!item.isChecked());
                loadAlbums();
                return true;

            default:
                // Unhandled items return false so other handlers can process them.
                return false;
        }
        // Reached only from the three sort-field cases; picking Artist stores "artist" under key
        // 101, which onPrepareOptionsMenu reads back.
        MusicUtils.saveSortOrder(getActivity(), 101, sort);
        loadAlbums();
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // Reads the same key 101 that onOptionsItemSelected writes, so the ticks match the
            // saved sort.
            final boolean isSortAsc = app.util.MediaUtils.isSortAscending(getContext(), 101);
            menu.findItem(R.id.action_ascending).setChecked(isSortAsc);
            String sortOrder = MusicUtils.getSortOrder(getActivity(), 101);
            // A stored value outside the three cases leaves the field items unticked; a null value
            // makes the String switch throw a NullPointerException, which the catch below logs.
            switch (sortOrder) {
                case "album":
                    menu.findItem(R.id.action_album).setChecked(true);
                    break;
                case "artist":
                    menu.findItem(R.id.action_artist).setChecked(true);
                    break;
                case "numsongs":
                    menu.findItem(R.id.action_songs_number).setChecked(true);
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only whether action mode is on is saved, not which positions are selected.
        outState.putBoolean("actnmd", actionMode != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when the inherited active flag is false; action mode is then restored from
        // the saved "actnmd" flag and its bar tinted.
        if (!active) {
            loadAlbums();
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
