/*
 * Shows a PlaylistAdapter list in a reorderable RecyclerView inside a pull-to-refresh layout, with
 * a selection action mode. onCreate builds the retained adapter with the app's secondary color as
 * highlight. onCreateView wires click, long-click, drag, refresh and back-key listeners, and
 * onViewCreated loads once and restores an open action mode. Data loads through the MediaTask kept
 * in refreshTask, which is cancelled when replaced and on teardown. EventBus string events trigger
 * a reload or a recolor.
 */
package app.ui.playlist;

import android.os.Bundle;
import android.video.player.MyApplication;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import app.async.SimpleAsyncTask;
import app.dispatch.SwitchingListener;
import app.drag.DragStartListener;
import app.fragments.BaseEventFragment;
import app.media.actions.MediaUtils;
import app.media.task.MediaTask;
import org.greenrobot.eventbus.ThreadMode;
import uplayer.video.player.R;

public class SwipeRecyclerFragment extends BaseEventFragment implements DragStartListener {

    public PlaylistAdapter adapter;
    /**
     * Always true; passed as the focusable-in-touch-mode flag for the root view.
     */
    public final boolean enabled=true;

    public ItemTouchHelper touchHelper;
    public boolean loaded;

    public SwipeRefreshLayout swipeRefresh;

    // ActionMode staff
    public ActionMode actionMode;

    public static final int DEFAULT_ID = 0;


    /**
     * Shared with onViewCreated, which uses it to reopen the mode after recreation.
     */
    public final ActionModeCallback actionCallback = new ActionModeCallback(this);
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }



    public MediaTask refreshTask;


    /**
     * Flags a previous task whose status is not 3 as cancelled, then starts a new MediaTask for
     * this fragment.
     */
    public void refresh() {
        SimpleAsyncTask task = refreshTask;
        if (task != null && task.status != 3) {
            task.cancelled = true;
        }
        refreshTask = new MediaTask(this);
        refreshTask.execute(null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the adapter and its highlight color across configuration
        // changes, so both are set up only here.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        adapter = new PlaylistAdapter(getActivity());
        int highlightColor = MyApplication.secondaryColor;
        if (adapter.highlightColor != highlightColor) {
            adapter.highlightColor = highlightColor;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);
        swipeRefresh = root.findViewById(R.id.swiperefresh);


        final RecyclerView recyclerView = root.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps go to a SwitchingListener, and long presses go to ItemClickListener.
        ItemClickSupport.from(recyclerView).clickCallback = new SwitchingListener(5, this);
        ItemClickSupport.from(recyclerView).longClickCallback = new ItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // PlaylistItemTouchCallback decides which drags and swipes the touch helper allows on
        // these rows.
        PlaylistItemTouchCallback callback = new PlaylistItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Pull-to-refresh gestures are handled by RefreshListener.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));


        root.setFocusableInTouchMode(enabled);
        root.requestFocus();
        // Key events reach BackKeyListener because the root took focus above.
        root.setOnKeyListener(new BackKeyListener(this, 0));

        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded){refresh();}


        // A true "actnmd" flag saved by onSaveInstanceState reopens the action mode and retints
        // its bar.
        if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            MediaUtils.tintActionModeBar(getActivity());
        }
    }


    @Override
    public void onDestroy() {
        // Unlike refresh, teardown also drops the reference to an unfinished task.
        SimpleAsyncTask task = refreshTask;
        if (task != null && task.status != 3) {
            task.cancelled = true;
            refreshTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        SimpleAsyncTask task = refreshTask;
        if (task != null && task.status != 3) {
            task.cancelled = true;
            refreshTask = null;
        }
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event!=null){
            // Events are dropped unless MediaUtils.isPriorityItem accepts the current refresh
            // task.
            if (!MediaUtils.isPriorityItem(refreshTask)){return;}
            if (event.equals("filedel") || event.equals("playslschnged")){
                refresh();
            }else if (event.equals("thmclr")){
                if (adapter != null) {
                    int highlightColor = MyApplication.secondaryColor;
                    if (adapter.highlightColor != highlightColor) {
                        adapter.highlightColor = highlightColor;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records under "actnmd" only whether a mode is open, for onViewCreated to restore.
        outState.putBoolean("actnmd", actionMode != null);
        super.onSaveInstanceState(outState);
    }


}
