/*
 * A retained fragment that shows search results in a RecyclerView through VideoListAdapter2,
 * filled by SearchTask instances. onViewCreated starts a load task and search starts a query task;
 * each new task first flags its predecessor as cancelled unless that task's status is 3.
 * cancelTasks runs when the view and when the fragment are destroyed, so tasks and thumbnail loads
 * stop with them. A "fileren" or "filedel" EventBus message reruns the last query, but only when
 * lastQuery is set.
 */
package android.video.player.video.sakalam;

import app.async.SimpleAsyncTask;

import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.actions.MediaUtils;

import crashlytics.MultiListener;

import app.video.list.VideoListAdapter2;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.fragments.BaseEventFragment;

import app.library.SearchQueryListener;
import app.library.SearchTask;

import app.thumbnail.ThumbnailLoader;

import uplayer.video.player.R;

public class sak_search extends BaseEventFragment {

    public ProgressBar pb;
    public RecyclerView rv;
    public VideoListAdapter2 mAdapter;

    public ArrayList items;

    public boolean hasQuery;
    public String lastQuery;

    public SearchTask searchTask;
    public SearchTask loadTask;

    public final void search(String query) {
        final SimpleAsyncTask prevTask = searchTask;
        // The old task is only flagged, not awaited, and the new task starts at once in either
        // case.
        if (prevTask != null && prevTask.status != 3) {
            prevTask.cancelled = true;
        }

        // The query goes in as the single element of the execute argument array.
        searchTask = new SearchTask(this, 1, 0);
        searchTask.execute(new String[]{query});
    }

    @Override public void onDestroyView() {
        cancelTasks();
        super.onDestroyView();
    }

    public final void cancelTasks() {
        final SimpleAsyncTask prevTask1 = loadTask;
        if (prevTask1 != null && prevTask1.status != 3) {
            prevTask1.cancelled = true;
            // The field is cleared only for a task that had not finished; a finished load task
            // stays referenced, which onViewCreated takes as a load to keep rather than rerun.
            loadTask = null;
        }
        final SimpleAsyncTask prevTask2 = searchTask;
        if (prevTask2 != null && prevTask2.status != 3) {
            prevTask2.cancelled = true;
            searchTask = null;
        }
        // Thumbnail requests are cancelled only once onCreate has built the adapter.
        if (mAdapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }
    }

    @Override public void onDestroy() {
        cancelTasks();
        items = null;
        super.onDestroy();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained across configuration changes, onCreate runs once, and the
        // adapter, items and task fields survive into each recreated view.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        items = new ArrayList();

        mAdapter = new VideoListAdapter2(getContext());
        // List mode matches the LinearLayoutManager set in onCreateView.
        mAdapter.useGrid = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ac_v_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView)searchItem.getActionView();
        mSearchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Not iconified means the search field opens already expanded for typing.
        mSearchView.setIconified(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_album, container, false);

        rv = (RecyclerView)view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        pb = (ProgressBar)view.findViewById(R.id.progressBar2);

        ItemClickSupport.from(rv).clickCallback = new MultiListener(26, this);
        // The same retained adapter is attached to every new RecyclerView, so earlier results
        // reappear without a reload.
        rv.setAdapter(mAdapter);

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The initial load runs without saved state, and again when the load was dropped with the
        // old view; otherwise a recreated view shows the retained adapter's contents.
        if (savedInstanceState == null || loadTask == null) {
            // Reached on a first creation or after cancelTasks dropped an unfinished load, so the
            // load starts over.
            final SimpleAsyncTask prevTask = loadTask;
            if (prevTask != null && prevTask.status != 3) {
                prevTask.cancelled = true;
            }
            loadTask = new SearchTask(this, 0, 0);
            loadTask.execute(null);
        }
    }

    /**
     * -1 means no row is selected; onResume then refreshes nothing.
     */
    public int selectedPosition = -1;
    @Override public void onResume() {
        super.onResume();

        // Only the one selected row is rebound on return to the fragment, not the whole list.
        if (mAdapter != null && selectedPosition >= 0) {
            mAdapter.notifyItemChanged(selectedPosition);
        }
    }

    public boolean pendingLoad = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if(message == null) return;
        // Events are ignored unless MediaUtils.isPriorityItem accepts the current load task.
        if (!MediaUtils.isPriorityItem(loadTask)) return;
        // String switch compares with equals; any other message falls through and does nothing.
        switch (message) {
            case "fileren":
            case "filedel":
                if (lastQuery != null) {
                    search(lastQuery);
                }
                break;
        }
    }
}
