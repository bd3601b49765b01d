/*
 * Fragment that lists artists in a swipe-to-refresh RecyclerView and reloads them through a
 * MediaTask when the sort option changes, a "filedel" event arrives or the list is pulled down.
 * Loads go through startLoading, which flags any unfinished earlier task as cancelled before
 * starting a new one; onDestroyView and onDestroy cancel the same way. The artists list and
 * ArtistAdapter are built once in onCreate, and the fragment is retained, so both survive
 * configuration changes. Sort choices are saved through MusicUtils and app.util.MediaUtils with
 * 100 as the first argument, and onPrepareOptionsMenu reads them back to check the matching menu
 * items.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import android.video.player.extras.ItemClickSupport;
import app.ui.ArtistAdapter;
import adapters.ArtistListener;
import org.greenrobot.eventbus.Subscribe;
import app.ui.playlist.BackKeyListener;
import app.media.task.MediaTask;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;

import uplayer.video.player.R;

public class ArtistFragment extends BaseEventFragment implements ArtistListener {
    public static final int LOADER_ID = 0;
    public RecyclerView recyclerView;
    /**
     * Handed to the adapter by reference in onCreate; toggleSelection also adds and removes
     * Integer positions in this same list.
     */
    public ArrayList artists = null;
    public ArtistAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public ActionMode actionMode;
    /**
     * Created with the fragment, so the same callback is reused when action mode is restarted
     * after a state restore.
     */
    public final FolderActionModeCallback actionModeCallback = new FolderActionModeCallback(this);
    /**
     * Most recent load; its status is compared with 3 and it is flagged cancelled before it is
     * replaced or the fragment goes away.
     */
    public MediaTask loadTask;

    /**
     * Adds the position if it is absent and removes it if present, so two calls with the same
     * position leave the list as it was.
     */
    public static void toggleSelection(ArtistFragment fragment, int position) {
        if (fragment.artists.contains(position)) {
            // Boxing with Integer.valueOf makes remove match by value; a plain int would select
            // the remove(int index) overload, so removing position 2 from a one-element list would
            // throw instead.
            fragment.artists.remove(Integer.valueOf(position));
        } else {
            fragment.artists.add(Integer.valueOf(position));
        }
    }

    public void startLoading() {

        // cancel a previous load that is still pending
        if (loadTask != null && loadTask.status != 3)
            loadTask.cancelled = true;


        loadTask = new MediaTask(this);
        loadTask.execute(null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps artists, the adapter and loadTask across a configuration
        // change instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        artists = new ArrayList();

        adapter = new ArtistAdapter(getActivity(), artists);
        // Registers this fragment as the adapter's ArtistListener.
        adapter.listener = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.frg_artist, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter from onCreate is reattached to each new view, so a retained fragment shows
        // its existing data without a new load.
        recyclerView.setAdapter(adapter);

        // Click and long-click callbacks are listeners that each hold this fragment.
        ItemClickSupport.from(recyclerView).clickCallback = new MediaItemClickListener(this);
        ItemClickSupport.from(recyclerView).longClickCallback = new MediaItemLongClickListener(this);


        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // The root must be focusable and focused to receive the key events handled by
        // BackKeyListener.
        root.setFocusableInTouchMode(true);
        root.requestFocus();

        root.setOnKeyListener(new BackKeyListener(this, 3));

        return root;

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {

        // Null events are dropped before any string comparison.
        if (s == null)
            return;

        // Events are acted on only when MediaUtils.isPriorityItem accepts the current load task.
        if (!MediaUtils.isPriorityItem(loadTask))
            return;

        // A "filedel" event starts a fresh load; "thmclr" is matched but does nothing here.
        if (s.equals("filedel")) {
            startLoading();
        } else if (s.equals("thmclr")) {
        }
    }

    @Override
    public void onDestroy() {

        // Flags an unfinished load as cancelled and drops the reference before the fragment is
        // destroyed.
        if (loadTask != null && loadTask.status != 3) {
            loadTask.cancelled = true;
            loadTask = null;
        }

        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            // Each sort choice is saved first, then startLoading reloads so the new order takes
            // effect.
            case R.id.action_artist:
                MusicUtils.saveSortOrder(getActivity(), 100, "artist");
                startLoading();
                return true;


            case R.id.action_ascending:
                // The saved value is the inverse of the current check state and the check is then
                // flipped, so the stored setting and the menu stay in step.
                app.util.MediaUtils.saveSortAscending(getActivity(), 100, !(item.isChecked()));
                item.setChecked(!item.isChecked());
                startLoading();
                return true;

            case R.id.action_songs_number:
                MusicUtils.saveSortOrder(getActivity(), 100, "number_of_tracks");
                startLoading();
                return true;

        }

        return false;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Any failure while reading the saved sort or finding menu items is printed and leaves the
        // menu as inflated.
        try {

            boolean ascending = app.util.MediaUtils.isSortAscending(getContext(), 100);
            menu.findItem(R.id.action_ascending).setChecked(ascending);

            String currentOrder = MusicUtils.getSortOrder(getActivity(), 100);

            // Only "artist" and "number_of_tracks" check an item; any other stored string leaves
            // both unchecked, and a null order throws inside the switch and lands in the catch
            // below.
            switch (currentOrder) {

                case "artist":
                    menu.findItem(R.id.action_artist).setChecked(true);
                    break;
                case "number_of_tracks":
                    menu.findItem(R.id.action_songs_number).setChecked(true);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // active comes from BaseEventFragment; a load starts only when it is false.
        if (!active) {
            startLoading();
        }


        if (savedInstanceState != null) {

            // Restarts action mode when the flag written by onSaveInstanceState says it was open.
            if (savedInstanceState.getBoolean("actnmd", false)) {
                actionMode = ((AppCompatActivity)

                        getActivity()).startSupportActionMode(actionModeCallback);
                MediaUtils.tintActionModeBar(getActivity());
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only whether action mode was open is saved; onViewCreated reads this flag back.
        outState.putBoolean("actnmd", actionMode != null);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {


        // The same cancellation as onDestroy runs here, so a load is also stopped when only the
        // view is torn down while the retained fragment lives on.
        if (loadTask != null && loadTask.status != 3) {
            loadTask.cancelled = true;
            loadTask = null;
        }

        super.onDestroyView();
    }

}
