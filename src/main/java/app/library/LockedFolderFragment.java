/*
 * Fragment listing the videos of one locked folder, whose path arrives in the "folpath" argument.
 * Each load runs in a new MediaTask, and loadFolder flags any earlier task as cancelled before
 * starting another. Swipe refresh, the sort menu choices and "filedel" or "fileren" bus messages
 * all reload the same path. Long-presses and FolderActionModeCallback handle selection mode. The
 * instance is retained across configuration changes, and whether the action mode was open is saved
 * and restored under the "actnmd" key.
 */
package app.library;

import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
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

import org.greenrobot.eventbus.ThreadMode;

import app.fragments.BaseEventFragment;
import crashlytics.MultiListener;
import app.media.actions.MediaUtils;
import app.media.task.MediaTask;
import app.thumbnail.ThumbnailLoader;
import app.ui.playlist.BackKeyListener;
import app.video.list.LockedVideoAdapter;
import org.greenrobot.eventbus.Subscribe;

import uplayer.video.player.R;

public class LockedFolderFragment extends BaseEventFragment {

    /**
     * Created once in onCreate and kept with the retained instance, so its items and selection
     * outlive view rebuilds.
     */
    public LockedVideoAdapter adapter;
    public RecyclerView recyclerView;
    public MediaTask loadTask;
    public String folderPath;
    public SwipeRefreshLayout refreshLayout;
    public ActionMode actionMode;

    /**
     * A single instance is shared by FolderSelectionListener2 and the restore path in
     * onViewCreated.
     */
    public final FolderActionModeCallback actionModeCallback = new FolderActionModeCallback(this);

    public final void loadFolder(String path) {
        // An earlier task whose status is anything other than 3 is only flagged as cancelled, not
        // stopped. The field is then overwritten, so later checks see the new task.
        if (this.loadTask != null) {
            int state = this.loadTask.status;
            if (state != 3) {
                this.loadTask.cancelled = true;
            }
        }

        this.loadTask = (new MediaTask(this));
        // The folder path is the task's only argument.
        this.loadTask.execute(new String[]{path});
    }

    public final void cancelLoading() {
        // Unlike loadFolder, this drops the reference, so a following loadFolder skips its cancel
        // check.
        if ((this.loadTask != null) && (this.loadTask.status != 3)) {
            this.loadTask.cancelled = true;
            this.loadTask = null;
        }

        // cancelAll is called on the shared ThumbnailLoader instance, not on anything owned by
        // this list.
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps adapter and loadTask across configuration changes.
        this.setRetainInstance(true);
        setHasOptionsMenu(true);
        this.adapter = new LockedVideoAdapter(this.getContext());
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.video_list, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_swipe_recycler, viewGroup, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        ItemClickSupport.from(this.recyclerView).clickCallback = new MultiListener(25, this);
        ItemClickSupport.from(this.recyclerView).longClickCallback = new FolderSelectionListener2(this);
        this.recyclerView.setAdapter(this.adapter);
        // The path is read here, before onViewCreated runs, so folderPath is set when the first
        // loadFolder happens.
        this.folderPath = this.getArguments().getString("folpath");
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        this.refreshLayout.setOnRefreshListener(new FolderRefreshListener3(this));
        // The view takes focus so that BackKeyListener receives key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 15));
        return view;
    }

    @Override
    public final void onDestroy() {
        // cancelLoading runs in both onDestroyView and onDestroy. After the first call has cleared
        // the reference, the second call finds loadTask null and only cancels thumbnails.
        this.cancelLoading();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        this.cancelLoading();
        super.onDestroyView();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(String s) {
        if (s != null) {
            // Messages are ignored unless MediaUtils.isPriorityItem accepts the current load task.
            if (!MediaUtils.isPriorityItem(this.loadTask)) {
                return;
            }

            // Only the delete and rename messages trigger a reload. Any other string is ignored.
            if (s.equals("filedel") || s.equals("fileren")) {
                this.loadFolder(this.folderPath);
            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_date:
                // Each sort choice saves its own code through saveSortOrder, with 5 as the second
                // argument for this list. It then reloads the folder so the new order applies, and
                // returns true.
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 108, 5);
                handled = true;
                this.loadFolder(this.folderPath);
                break;
            case R.id.action_location:
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 112, 5);
                handled = true;
                this.loadFolder(this.folderPath);
                break;
            case R.id.action_name:
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 106, 5);
                handled = true;
                this.loadFolder(this.folderPath);
                break;
            case R.id.action_size:
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 110, 5);
                handled = true;
                this.loadFolder(this.folderPath);
                break;
            // Unknown ids return false, so the activity or other fragments can still handle them.
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only whether a mode was open is saved, not which rows were selected.
        bundle.putBoolean("actnmd", this.actionMode != null);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // A load starts only when the inherited active flag is false.
        if (!this.active) {
            this.loadFolder(this.folderPath);
        }

        if ((bundle != null) && (bundle.getBoolean("actnmd", false))) {
            // Reopens the action bar when one was open at save time, reattaching the same
            // callback.
            this.actionMode = ((AppCompatActivity) this.getActivity()).startSupportActionMode(this.actionModeCallback);
            MediaUtils.tintActionModeBar(this.getActivity());
        }

    }

}
