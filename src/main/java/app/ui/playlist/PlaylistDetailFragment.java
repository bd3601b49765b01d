/*
 * Shows the entries of one playlist in a reorderable RecyclerView with a contextual selection
 * mode. onCreate reads the playlist id and builds the retained DragDropAdapter, and onCreateView
 * wires click, long-click, drag and back-key listeners around it. onViewCreated loads the data
 * once and reopens the action mode after recreation. Loading runs through the MediaTask in
 * refreshTask, which is cancelled before a replacement starts and on teardown. Selection state
 * lives in the adapter's selectedItems, shared with ItemLongClickListener and
 * SelectionActionCallback.
 */
package app.ui.playlist;

import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import crashlytics.MultiListener;
import app.async.SimpleAsyncTask;
import app.drag.DragStartListener;
import app.fragments.BaseEventFragment;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.media.task.MediaTask;
import app.media2.MediaPlaybackControl;
import org.greenrobot.eventbus.ThreadMode;
import uplayer.video.player.R;

public class PlaylistDetailFragment extends BaseEventFragment implements DragStartListener {
    /**
     * Read from the "playlistId" argument; stays 0 when no arguments are given.
     */
    public long playlistId;

    public DragDropAdapter adapter;

    public ItemTouchHelper touchHelper;


    // ActionMode staff
    public ActionMode actionMode;

    /**
     * onViewCreated only calls refresh while this is false.
     */
    public boolean loaded;

    public MediaTask refreshTask;

    public final SelectionActionCallback actionCallback = new SelectionActionCallback(this);

    /**
     * Mirrors the select-all checkbox; onPrepareActionMode reads it to set the box.
     */
    public boolean selectAll = false;

    public TextView warningText;

    /**
     * Flips one position's selection, stored as a key in selectedItems and removed rather than set
     * false. It then redraws the list and retitles the mode with the count followed by the
     * R.string.selected text; for example, selecting positions 2 and 5 gives a count of 2.
     */
    public static void toggleSelection(PlaylistDetailFragment fragment,int position) {
        if (fragment.adapter != null) {
            boolean selected = false;
            if (fragment.adapter.selectedItems.get(position, false)) {
                fragment.adapter.selectedItems.delete(position);
            } else {
                selected = true;
                fragment.adapter.selectedItems.put(position, true);
            }
            fragment.adapter.notifyDataSetChanged();
            // Only a deselection can break select-all; invalidate reruns onPrepareActionMode so
            // the checkbox shows unchecked.
            if (!selected && fragment.selectAll) {
                fragment.selectAll = false;
                fragment.actionMode.invalidate();
            }
            fragment.actionMode.setTitle((fragment.adapter.selectedItems != null ? fragment.adapter.selectedItems.size() : 0) + " " + fragment.getString(R.string.selected));
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Flags a previous task whose status is not 3 as cancelled before replacing it, so refreshTask
     * always names the newest load.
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
        // A retained instance keeps playlistId, the adapter and its selection across configuration
        // changes, so the adapter is built only here.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        if (extras != null) {
            playlistId = extras.getLong("playlistId", 0);
        }

        PreferenceManager.getDefaultSharedPreferences(getContext());
        adapter = new DragDropAdapter(getActivity(), this);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_album, container, false);


        final RecyclerView recyclerView = root.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Row taps go to a MultiListener, and long presses start selection through
        // ItemLongClickListener.
        ItemClickSupport.from(recyclerView).clickCallback = new MultiListener(6, this);
        ItemClickSupport.from(recyclerView).longClickCallback = new ItemLongClickListener(this);


        warningText = root.findViewById(R.id.txt_warn);

        recyclerView.setAdapter(adapter);
        // The touch helper takes up/down moves from ReorderCallback; onStartDrag hands it a holder
        // when a drag is requested.
        ReorderCallback callback = new ReorderCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);


        // The root takes focus so that key events reach BackKeyListener.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new BackKeyListener(this, 1));

        return root;
    }

    @Override
    public void onDestroy() {
        // Same cancellation as refresh, but an unfinished task is also dropped from the field.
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




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded){refresh();}


        // Reopens the action mode when onSaveInstanceState recorded one as open.
        if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            MediaUtils.tintActionModeBar(getActivity());
        }
    }


    /**
     * Runs on the main thread. "filedel" and "playslschnged" reload the playlist, and the
     * metadata-change event redraws the rows when MusicUtils.playbackService is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event!=null){
            if (!MediaUtils.isPriorityItem(refreshTask)){return;}
            if (event.equals("filedel") || event.equals("playslschnged")){
                refresh();
            }else if (!event.equals("thmclr") && event.equals("com.android.music.metachanged_aby")){
                if (adapter != null) {
                    MediaPlaybackControl service = MusicUtils.playbackService;
                    if (service != null) {
                        try {
                            service.getTotalDuration();
                        } catch (Exception ignored) {

                        }
                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only whether a mode was open is saved under "actnmd"; the selected positions are not
        // written to the bundle.
        outState.putBoolean("actnmd", actionMode != null);
        super.onSaveInstanceState(outState);
    }
}
