/*
 * Lists tracks in a RecyclerView with swipe-to-refresh and loads them through a MediaTask held in
 * actionMode. Selection lives in selectedPositions, which the TrackAdapter shares, and in the
 * inSelectionMode flag. While that flag is set, the toolbar shows the contextual menu, and its
 * items act on the selected ids through onOptionsItemSelected. Removing the last selected position
 * ends selection mode. Row menu buttons open a per-track popup, and a "filedel" event reloads the
 * list when isPriorityItem accepts the current task.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.video.player.extras.ItemClickSupport;
import app.ui.ItemMenuListener;
import app.ui.TrackAdapter;
import app.ui.playlist.BackKeyListener;
import crashlytics.MultiListener;
import app.media.task.MediaTask;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import uplayer.video.player.R;

public class TrackListFragment2 extends BaseEventFragment implements ItemMenuListener
{
    public TrackAdapter adapter;
    public RecyclerView recyclerView;
    public static final int NO_SELECTION = 0;
    public MediaTask actionMode;
    public SwipeRefreshLayout swipeRefresh;
	/**
	 * The raw list holds boxed Integer positions; the same object is given to the adapter, so both
	 * see every change.
	 */
	public ArrayList selectedPositions;
	public boolean inSelectionMode = false;
    	
	@Override
	public final void onMenuClick(View menuBtn, int pos)
	{
		Cursor c = ((TrackAdapter) recyclerView.getAdapter()).cursor;

        // The method returns early when there is no cursor, no rows, or pos cannot be reached; a
        // throwing moveToPosition counts as unreachable.
        if (c == null)
            return;

        if (c.getCount() < 1)
            return;

        try
        {
            if (!c.moveToPosition(pos))
                return;
        } catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // The id is read after the move succeeds, so it belongs to row pos.
        final long id = c.getLong(c.getColumnIndex("_id"));

        PopupMenu popupMenu = new PopupMenu(getContext(), menuBtn.findViewById(R.id.img_menu));
        popupMenu.inflate(R.menu.context_music_track);
        // The popup listener receives the cursor, the track id and 3.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, c, id, 3));
        popupMenu.show();
	}

    public final void loadTracks()
    {
        // cancel asynctask if running
        if(actionMode != null)
        if(actionMode.status != 3)
        {
            actionMode.cancelled = true;
        }

        // A new task always starts; the previous one is only flagged cancelled if its status is
        // not 3.
        actionMode = new MediaTask(this);
        actionMode.execute(null);
    }

    public final void updateToolbarMenu()
    {
        // The toolbar is looked up in the activity by id, and nothing happens if it is missing.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if(toolbar != null) {
            // The menu is cleared before inflating so the contextual items replace the toolbar's
            // items instead of being added to them.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.frg_action_mod);
        }
    }


    public final void exitSelectionMode()
    {
        // The flag is cleared before the menu is invalidated, so the rebuilt menu skips
        // updateToolbarMenu and shows the normal items.
        inSelectionMode = false;

        if (selectedPositions != null)
        {
            selectedPositions.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A retained instance survives configuration changes, so the adapter and selectedPositions
        // built here outlive the recreated views.
        setRetainInstance(true);

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        selectedPositions = new ArrayList();
        adapter = new TrackAdapter(getActivity(), selectedPositions);
        // The adapter's listener is this fragment, whose onMenuClick opens the row popup.
        adapter.listener = this;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // While selection is active, the toolbar's menu is replaced by the contextual one on each
        // rebuild.
        if(inSelectionMode)
        {
            // remove previous options from toolbar and add contextual menu from the resource file
            updateToolbarMenu();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);

        recyclerView = rootView.findViewById(R.id.rv);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        ItemClickSupport.from(recyclerView).clickCallback = new QueueLongClickListener(this);
        ItemClickSupport.from(recyclerView).longClickCallback = new QueueSelectListener(this);

        // initialize swipe to refresh
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        // A swipe-to-refresh gesture is handled by QueueRefreshListener.
        swipeRefresh.setOnRefreshListener(new QueueRefreshListener(this));

        // The root view must be focusable and focused to receive key events, which BackKeyListener
        // needs.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this, 9));

        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        // A task with status 3 stays referenced; any other is flagged cancelled and the field is
        // cleared.
        if(actionMode != null)
        if(actionMode.status != 3)
        {
            actionMode.cancelled = true;
            actionMode = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // The same cancel step runs when only the view goes away.
        if(actionMode != null)
        if(actionMode.status != 3)
        {
            actionMode.cancelled = true;
            actionMode = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message)
    {
        if(message == null)
            return;

        // Events are dropped unless isPriorityItem returns true for the current task.
        if(!MediaUtils.isPriorityItem(actionMode))
            return;

        if (message.equals("filedel"))
        {
            loadTracks();
        }
        else if (message.equals("thmclr"))
        {
            // theme changes need no refresh here
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // All six actions share one path: the ids at the selected positions go to playListDelayed
        // with the item id.
        switch (item.getItemId())
        {
            case R.id.action_delete:
            case R.id.action_add_to_playlist:
            case R.id.action_play:
            case R.id.action_add_to_queue:
            case R.id.action_play_next:
            case R.id.action_send:
            {
                Cursor c = ((TrackAdapter)recyclerView.getAdapter()).cursor;
                // With no cursor loaded the item still counts as handled, so no other handler
                // runs.
                if (c == null)
                    return true;

                long[] list = MusicUtils.getIdsAtPositions(c, selectedPositions);

                MusicUtils.playListDelayed(item.getItemId(), getActivity(), new MultiListener(8, this), list);

                return true;
            }
        }
        // Other items return false and are left to other handlers.
        return false;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
 
        // Tracks load only when the inherited active flag is false.
        if (!active)
		{
            loadTracks();
		}
    }
	
	/**
	 * Toggles pos in the selection and leaves selection mode when the last position is removed.
	 */
	public static void toggleSelection(TrackListFragment2 fragment, int pos)
	{		
		// pos is boxed to an Integer here, which matches the boxed values stored by add.
		if (fragment.selectedPositions.contains(pos))
		{
			// Integer.valueOf selects remove(Object); with [7, 2] and pos 2 this leaves [7], while
			// remove(int) would try index 2 and throw.
			fragment.selectedPositions.remove(Integer.valueOf(pos));
			
			// An emptied selection calls exitSelectionMode, which also redraws the list and
			// rebuilds the menu.
			if(fragment.selectedPositions.size() < 1)
				fragment.exitSelectionMode();
		}
		else
		{
			// New positions are appended, so the list keeps the order in which rows were selected.
			fragment.selectedPositions.add(pos);
		}
	}
}
