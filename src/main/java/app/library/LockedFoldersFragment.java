/*
 * Fragment listing locked folders. The list comes from a Gson array saved in the "localpref"
 * preferences under "lockDirsV1" and is refreshed by a MediaTask started without a path. onCreate
 * makes sure both lock directories exist, deletes empty subfolders of the external-storage one,
 * and fills the adapter from preferences, so entries can show before the task finishes. reload
 * cancels the current task and starts a new one. It runs on view creation while loaded is false,
 * on swipe refresh, after sort choices and on "filedel" or "fileren" bus messages. The menu can
 * also open NumLockDialog, and selection mode uses LockedFolderActionCallback, with its open state
 * kept under "actnmd".
 */
package app.library;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import app.lock.LockHelper;
import config.DebugConfig;
import app.dispatch.SwitchingListener;
import app.fragments.BaseEventFragment;
import app.media.actions.MediaUtils;
import app.media.task.MediaTask;
import app.player.ui.NumLockDialog;
import app.ui.playlist.BackKeyListener;
import app.video.list.LockedFolderAdapter;
import org.greenrobot.eventbus.Subscribe;

import uplayer.video.player.R;

public class LockedFoldersFragment extends BaseEventFragment {

    /**
     * Computed once when the class loads. The second lock directory comes from
     * LockHelper.getLockDir.
     */
    public final static String lockDirPath = Environment.getExternalStorageDirectory() + File.separator + ".dont_del";
    public LockedFolderAdapter adapter;
    public SharedPreferences prefs;
    public MediaTask loadTask;
    public TextView warningText;
    public SwipeRefreshLayout refreshLayout;
    public ActionMode actionMode;
    /**
     * When true, onViewCreated does not start a reload.
     */
    public boolean loaded;
    public final LockedFolderActionCallback actionModeCallback = new LockedFolderActionCallback(this);

    public final void cancelLoading() {
        // Only a task whose status is not 3 is flagged. The reference is kept, and reload replaces
        // it right afterwards.
        if ((this.loadTask != null) && (this.loadTask.status != 3)) {
            if (DebugConfig.enabled) {
                // This toast shows only in debug builds. The 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getContext(), "cancelling folder loading", 0).show();
            }

            this.loadTask.cancelled = true;
        }

    }

    public final void reload() {
        this.cancelLoading();
        this.loadTask = (new MediaTask(this));
        // The task gets null in place of a path array, unlike LockedFolderFragment, which passes a
        // folder path.
        this.loadTask.execute(null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.getContext().getSharedPreferences("localpref", 0);

        // mkdirs also creates any missing parent directories.
        File dir = new File(lockDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(LockHelper.getLockDir(this.getContext()));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Remove empty sub folders of the lock directory.
        try {
            File lockDir = new File(lockDirPath);
            if (lockDir.exists()) {
                File[] children = lockDir.listFiles();
                // listFiles returns null for a directory it cannot read. The catch below absorbs
                // the resulting exception, including one for a child whose listing fails, and the
                // rest of the cleanup is skipped.
                for (File child : children) {
                    // Only directories with no entries at all are deleted, so a folder holding
                    // even an empty subfolder stays.
                    if (child != null && child.isDirectory() && child.listFiles().length == 0) {
                        child.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LockedFolderAdapter folderAdapter = new LockedFolderAdapter(this.getContext());
        this.adapter = folderAdapter;

        ArrayList folders;
        try {
            // Any parse failure leaves items null instead of letting onCreate throw.
            folders = (ArrayList) (new com.google.gson.Gson()).fromJson(this.prefs.getString("lockDirsV1", ""), (new LockListTypeToken()).getType());
        } catch (Exception e) {
            e.printStackTrace();
            folders = null;
        }

        folderAdapter.items = folders;
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.frg_lock, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_swipe_recycler, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        ItemClickSupport.from(recyclerView).clickCallback = new SwitchingListener(26, this);
        ItemClickSupport.from(recyclerView).longClickCallback = new LockedFolderSelectListener(this);
        this.warningText = (TextView) view.findViewById(R.id.txt_warn);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        this.refreshLayout.setOnRefreshListener(new LockedFolderRefreshListener(this));
        recyclerView.setAdapter(this.adapter);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The view takes focus so that BackKeyListener receives key events.
        view.setOnKeyListener(new BackKeyListener(this, 14));
        return view;
    }

    @Override
    public final void onDestroy() {
        // Only flags the task; unlike LockedFolderFragment, the reference is kept.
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

            // Only "filedel" and "fileren" reload. "thmclr" matches a branch that does nothing, so
            // it changes nothing, like any other string.
            if (!s.equals("filedel") && !s.equals("fileren")) {
                if (s.equals("thmclr")) {
                }
            } else {
                this.reload();
            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_count:
                // Each sort choice saves its code with 4 as the second argument for the folder
                // list, then reloads and returns true.
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 104, 4);
                this.reload();
                handled = true;
                break;
            case R.id.action_date:
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 102, 4);
                this.reload();
                handled = true;
                break;
            case R.id.action_modilock:
                // Opens NumLockDialog, built with null and 2, on the activity's support fragment
                // manager under the tag "fragment_edit_name". No reload happens here.
                FragmentManager fragmentManager = ((AppCompatActivity) this.getActivity()).getSupportFragmentManager();
                NumLockDialog.newInstance(null, 2).show(fragmentManager, "fragment_edit_name");
                handled = true;
                break;
            case R.id.action_name:
                app.util.MediaUtils.saveSortOrder(this.getActivity(), 100, 4);
                this.reload();
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(this.getResources().getString(R.string.locked));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only whether a mode was open is saved, not which folders were selected.
        bundle.putBoolean("actnmd", this.actionMode != null);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!this.loaded) {
            this.reload();
        }

        if ((bundle != null) && (bundle.getBoolean("actnmd", false))) {
            // Reopens the action bar when one was open at save time, reattaching the same
            // callback.
            this.actionMode = ((AppCompatActivity) this.getActivity()).startSupportActionMode(this.actionModeCallback);
            MediaUtils.tintActionModeBar(this.getActivity());
        }

    }

}
