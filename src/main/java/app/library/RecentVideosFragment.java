/*
 * Shows recently played videos in a swipe-refresh RecyclerView backed by VideoListAdapter2 and
 * filled by a MediaTask. reload cancels any running loader before starting a new one. Loading
 * happens on view creation unless active is set, on swipe refresh, and on "filedel" or "fileren"
 * events. Long presses open RecentActionCallback's mode, whose open state is saved under "actnmd"
 * and reopened after recreation. The show-hidden menu toggle stores the preference and posts
 * "filedel", which reaches the event subscriber and reloads the list.
 */
package app.library;

import android.content.Context;
import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import app.video.list.VideoListAdapter2;
import app.fragments.BaseEventFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.ui.playlist.BackKeyListener;
import app.dispatch.SwitchingListener;
import app.media.task.MediaTask;
import app.media.files.ActionSheet;
import app.media.files.MediaFiles;
import app.async.SimpleAsyncTask;
import app.thumbnail.ThumbnailLoader;
import uplayer.video.player.R;
import app.media.actions.MediaUtils;

public class RecentVideosFragment extends BaseEventFragment {
    /**
     * Created together with the fragment, so long presses and the restored mode use the same
     * callback instance.
     */
    public final RecentActionCallback actionCallback = new RecentActionCallback(this);
    /**
     * Non-null while the contextual mode is open; RecentActionCallback sets it back to null when
     * the mode closes.
     */
    public ActionMode actionMode;
    public VideoListAdapter2 adapter;
    public TextView warningText;
    public MediaTask loader;
    public boolean firstLoad = true;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * A value of -1 means there is no row to refresh; onResume redraws this position when it is 0
     * or more.
     */
    public int selectedPosition = -1;

    /**
     * Flags the previous loader as cancelled unless its status is 3, then replaces it with a new
     * task. Cancelling only sets the flag, so the old task stops only where it reads cancelled.
     */
    public final void reload() {
        SimpleAsyncTask backgroundTask = this.loader;
        if (backgroundTask != null && backgroundTask.status != 3) {
            backgroundTask.cancelled = true;
        }
        MediaTask mediaTask = new MediaTask(this);
        this.loader = mediaTask;
        mediaTask.execute(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retainInstance set, the adapter created here and the loader and actionMode fields
        // persist across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        VideoListAdapter2 videoListAdapter2 = new VideoListAdapter2(getContext());
        this.adapter = videoListAdapter2;
        // useGrid is set to true here whatever layout manager onCreateView picks later.
        videoListAdapter2.useGrid = true;
        videoListAdapter2.showNewBadge = false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video_recent, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_recycler, viewGroup, false);
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.rv);
        this.recyclerView = recyclerView2;
        // The layout-mode setting chooses either a grid whose column count comes from MediaUtils
        // or a single-column list.
        if (app.util.MediaUtils.isVideoLayoutMode(getContext())) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MediaUtils.getGridColumns(getActivity(), false)));
        } else {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        ItemClickSupport.from(this.recyclerView).clickCallback = new SwitchingListener(27, this);
        ItemClickSupport.from(this.recyclerView).longClickCallback = new VideoSelectionListener(this);
        this.warningText = (TextView) view.findViewById(R.id.txt_warn);
        this.recyclerView.setAdapter(this.adapter);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        this.refreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new VideoRefreshListener(this));
        // Focus is requested so the view receives key events for BackKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 16));
        return view;
    }

    @Override
    public final void onDestroy() {
        // Repeats onDestroyView's cleanup. A retained fragment loses its view on rotation without
        // onDestroy, so each lifecycle end cancels the loader and thumbnail work on its own.
        SimpleAsyncTask backgroundTask = this.loader;
        if (backgroundTask != null && backgroundTask.status != 3) {
            backgroundTask.cancelled = true;
            this.loader = null;
        }
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        SimpleAsyncTask backgroundTask = this.loader;
        if (backgroundTask != null && backgroundTask.status != 3) {
            backgroundTask.cancelled = true;
            this.loader = null;
        }
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Only file deletions and renames trigger a reload, and only when isPriorityItem accepts
        // the current loader.
        if (event != null && MediaUtils.isPriorityItem(this.loader)) {
            if (event.equals("filedel") || event.equals("fileren")) {
                reload();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_hidden) {
            Context context = getContext();
            HashMap hashMap = MediaFiles.boundServices;
            // The new value is the negation of the preference currently stored, read through
            // ActionSheet.
            boolean showHidden = !ActionSheet.getInstance(context).isShowHidden();
            Context context2 = getContext();
            ActionSheet settings = ActionSheet.getInstance(context2);
            // commit() writes synchronously, so the preference is stored before the "filedel"
            // event below makes subscribers reload.
            settings.preferences.edit().putBoolean(settings.context.getString(R.string.pref_show_hidenvid), showHidden).commit();
            item.setChecked(showHidden);
            EventBus.getDefault().post("filedel");
        }
        // Returns false even when the show-hidden item was handled.
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Guarded because findItem returns null for an item the menu lacks, and setChecked would
        // then throw.
        try {
            MenuItem findItem = menu.findItem(R.id.action_show_hidden);
            Context context = getContext();
            HashMap hashMap = MediaFiles.boundServices;
            findItem.setChecked(ActionSheet.getInstance(context).isShowHidden());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        RecyclerView.Adapter adapter2 = this.adapter;
        if (adapter2 != null) {
            // Redraws only the last selected row on return; for example, a selectedPosition of 4
            // refreshes row 4, and -1 skips the refresh.
            int position = this.selectedPosition;
            if (position >= 0) {
                adapter2.notifyItemChanged(position);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves only whether a mode was open, not which rows were selected.
        outState.putBoolean("actnmd", this.actionMode != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh instance loads here; when active is set, no load is started.
        if (!this.active) {
            reload();
        }
        if (savedInstanceState != null) {
            // Reopens the action mode if it was open at save time; the retained adapter still
            // holds its selection.
            if (savedInstanceState.getBoolean("actnmd", false)) {
                this.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.actionCallback);
                MediaUtils.tintActionModeBar(getActivity());
            }
        }
    }
}
