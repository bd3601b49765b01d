/*
 * Shows the files of one directory in a grid. It starts in the last directory saved under
 * "vsavedDir" if that still exists, and otherwise in the external storage root. The user can open
 * folders, refresh, change the sort, create a folder, and paste files held by the application's
 * FileTransfer helper. Every load goes through reload(), which marks any unfinished FolderLoadTask
 * as cancelled and starts a new one over the shared FileListLoader; openDir changes that loader's
 * directory first. View and fragment teardown cancel pending loads and thumbnail work. Event-bus
 * strings trigger a reload after deletions or renames, or reveal the paste bar after copy or move.
 * Whether action mode was open survives recreation through the "actnmd" saved-state flag.
 */
package app.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.video.player.MyApplication;
import android.video.player.extras.ItemClickSupport;
import android.video.player.video.widget.folderPath;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.actions.DialogClickHandler;
import app.actions.DismissListener;
import app.actions.FileTransfer;
import app.actions.FileUtils2;
import app.dispatch.SwitchingListener;
import app.fragments.BaseEventFragment;
import crashlytics.MultiListener;
import app.media.actions.MediaUtils;
import app.media.files.FileListLoader;
import app.model.FileItem;
import app.model.ScrollPosition;
import app.thumbnail.ThumbnailLoader;
import app.ui.playlist.BackKeyListener;

import app.video.list.FolderBrowserAdapter;
import uplayer.video.player.R;

public class FolderBrowserFragment extends BaseEventFragment {

    /**
     * Absolute path of the external storage directory. It is also used as the path bar's root.
     */
    public String rootDir;
    /**
     * Absolute path of the directory being shown. openDir compares against it to skip reopening
     * the same folder.
     */
    public String currentDir;

    /**
     * One loader shared by every load task. openDir changes its directory, and the cancel flag is
     * set on teardown and cleared by reload.
     */
    public FileListLoader loader;
    /**
     * The most recent load task. Any status other than 3 is treated as still running.
     */
    public FolderLoadTask loadTask;

    public SharedPreferences prefs;

    public FolderBrowserAdapter adapter;
    public RecyclerView fileList;
    public SwipeRefreshLayout swipeRefresh;
    public folderPath pathBar;
    public LinearLayout pasteHolder;
    public ActionMode actionMode;
    public final FolderActionCallback2 actionCallback = new FolderActionCallback2(this);
    /**
     * Captured just before a reload caused by a delete or rename.
     */
    public ScrollPosition scrollPos = null;

    public boolean needsReload = true;

    public ScrollPosition savedScrollPos = null;

    /**
     * Returns the first visible adapter position plus the top offset, in pixels, of the first
     * child below the list padding. Example: item 12 first, child top 40, padding 8 gives (12,
     * 32). The cast works because GridLayoutManager extends LinearLayoutManager. Any exception,
     * such as fileList still being null, yields null.
     */
    public final ScrollPosition getScrollPosition() {
        try {
            int scrollPosHere = (((LinearLayoutManager)fileList.getLayoutManager()).findFirstVisibleItemPosition());

            View v = fileList.getChildAt(0);

            int offset = (v == null) ? 0 : v.getTop() - fileList.getPaddingTop();

            return new ScrollPosition(scrollPosHere, offset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Does nothing when the target no longer exists, is not a directory, or is already currentDir.
     * Otherwise it points currentDir and the loader at the folder, persists the path so the next
     * onCreate starts there, and reloads.
     */
    public final void openDir(final FileItem folderItem) {

        if (!folderItem.file.exists()) return;

        if (folderItem.file.isDirectory()) {

            folderItem.file.getAbsolutePath();

            if (folderItem.file.getAbsolutePath().equals(currentDir)) {

                folderItem.file.getAbsolutePath();
                return;
            }


            File dir = folderItem.file;

            if (dir.exists() && dir.isDirectory()) {
                currentDir = dir.getAbsolutePath();
                loader.directory = dir;
            }


            // apply() writes asynchronously, so the reload below does not wait for the preference
            // to be stored.
            prefs.edit()
                    .putString("vsavedDir", folderItem.getPath())
                    .apply();
            needsReload = true;
            reload();
        }
    }


    /**
     * Cancellation only sets a flag. The old task is not interrupted, and a new task replaces the
     * reference immediately.
     */
    public final void reload() {
        // cancel a load that has not finished yet
        if (loadTask != null && loadTask.status != 3) {
            loadTask.cancelled = true;
        }

        loadTask = new FolderLoadTask(FolderBrowserFragment.this);
        // onDestroyView and onDestroy set cancelled; without clearing it here, a reload after the
        // view is recreated would run against a stopped loader.
        loader.cancelled = false;
        // The task is started with a null argument. The directory comes from the shared loader,
        // not from the parameters.
        loadTask.execute(null);
    }

    /**
     * A retained instance keeps the adapter, the loader and currentDir across configuration
     * changes, so this setup runs once per fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Uses the private "localpref" file (mode 0), which is separate from the default
        // preferences.
        prefs = getContext().getSharedPreferences("localpref", 0);

        final Context ctx = getContext();


        adapter = new FolderBrowserAdapter(ctx);


        String savedDir = prefs.getString("vsavedDir", null);

        // A saved directory that has since been deleted is ignored, and the root is used instead.
        if (savedDir != null && new File(savedDir).exists()) {
            currentDir = savedDir;
        }


        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentDir = currentDir == null ? rootDir : currentDir;

        final File startPath = new File(currentDir);
        loader = new FileListLoader(getActivity(), startPath);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.folder_browser, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_video_dir, container, false);

        fileList = (RecyclerView) v.findViewById(R.id.rv);
        // Although the layout manager is a grid, getScrollPosition treats it as a
        // LinearLayoutManager.
        fileList.setLayoutManager(new GridLayoutManager(getActivity(), MediaUtils.getGridColumns(getActivity(), false)));
        fileList.setAdapter(adapter);

        pathBar = (folderPath) v.findViewById(R.id.pathbar);

        // The path bar's root is fixed to the storage root first, and only then set to show
        // currentDir.
        pathBar.navigateTo(pathBar.rootDir = new File(rootDir), null);
        pathBar.setPathSilently(currentDir);

        pathBar.pathListener = new SwitchingListener(25, FolderBrowserFragment.this);

        //toggle for paste button in cut/copy action
        pasteHolder = (LinearLayout) v.findViewById(R.id.paste_holder);
        // The paste bar is shown only if the shared transfer helper already holds files. INVISIBLE
        // still reserves its layout space.
        MyApplication application = MyApplication.instance;
        FileTransfer mainHelper = application.getMainHelper();
        boolean hasCopiedFiles = mainHelper.hasFiles();
        pasteHolder.setVisibility(hasCopiedFiles ? View.VISIBLE : View.INVISIBLE);
        //obtain the paste button
        Button pasteButton = (Button) v.findViewById(R.id.btn_paste);
        // The paste and cancel buttons share one listener class and are told apart by the second
        // constructor argument.
        pasteButton.setOnClickListener(new FolderClickListener2(this, 0));
        //we also have to obtain the cancel button
        ImageView cancelButtonIcon = (ImageView) v.findViewById(R.id.btn_cancel);
        cancelButtonIcon.setOnClickListener(new FolderClickListener2(this, 1));

        ItemClickSupport.from(fileList).clickCallback = new MultiListener(24, this);

        ItemClickSupport.from(fileList).longClickCallback = new FolderSelectionListener(FolderBrowserFragment.this);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);

        swipeRefresh.setOnRefreshListener(new FolderRefreshListener2(FolderBrowserFragment.this));

        // Set the focus to the root view
        v.setFocusableInTouchMode(true);
        // The root view must hold focus for its key listener to receive key events such as Back.
        v.requestFocus();

        v.setOnKeyListener(new BackKeyListener(FolderBrowserFragment.this, 13));
        return v;
    }

    /**
     * The thumbnail cancel acts on the shared loader instance. Only an unfinished load is
     * cancelled, on both the loader and the task. reload clears the loader flag again when the
     * view is rebuilt.
     */
    @Override
    public void onDestroyView() {

        if (adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }

        if (loadTask != null && loadTask.status != 3) {
            loader.cancelled = true;
            loadTask.cancelled = true;
        }
        super.onDestroyView();
    }

    /**
     * Repeats the view teardown, because a retained fragment can reach onDestroy without a fresh
     * onDestroyView.
     */
    @Override
    public void onDestroy() {

        if (adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }

        if (loadTask != null && loadTask.status != 3) {
            loader.cancelled = true;
            loadTask.cancelled = true;
        }
        super.onDestroy();
    }

    /**
     * Returns early on null, or when MediaUtils.isPriorityItem rejects the current load task.
     * "filedel" and "fileren" record the scroll position and then reload. "fileoperncopymove"
     * reveals the paste bar, unless there is no view yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event == null) return;

        if (!MediaUtils.isPriorityItem(loadTask)) return;

        if (event.equals("filedel") || event.equals("fileren")) {
            scrollPos = getScrollPosition();
            reload();
        } else if (event.equals("fileoperncopymove")) {
            if (pasteHolder != null) pasteHolder.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sort choices store an order for list id 6, reload, and return true. Paste and create-folder
     * break out and return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_paste:
                // prepareTransfer receives the directory the path bar shows, which is not
                // necessarily currentDir. The bar is hidden only when there were files to paste.
                FileTransfer transfer = ((MyApplication) getActivity().getApplication()).getMainHelper();
                boolean hasFiles = transfer.hasFiles();
                if (hasFiles) {
                    Context ctx = getContext();
                    transfer = ((MyApplication) getActivity().getApplication()).getMainHelper();
                    transfer.prepareTransfer(ctx, pathBar.currentDir);
                    //hide the paste button bar
                    pasteHolder.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.action_ascending:
                // Checkable property is getting changed here
                app.util.MediaUtils.saveSortAscending(getActivity(), 6, !item.isChecked());
                // The new check state is the inverse of the old one. It is saved first, then shown
                // on the item.
                item.setChecked(!item.isChecked());
                reload();
                return true;
            case R.id.action_date:
                app.util.MediaUtils.saveSortOrder(getActivity(), 102, 6);
                reload();
                return true;
            case R.id.action_name:
                app.util.MediaUtils.saveSortOrder(getActivity(), 100, 6);
                reload();
                return true;
            case R.id.action_size:
                app.util.MediaUtils.saveSortOrder(getActivity(), 1006, 6);
                reload();
                return true;
            case R.id.action_extension:
                app.util.MediaUtils.saveSortOrder(getActivity(), 1008, 6);
                reload();
                return true;

            case R.id.action_create_folder:

                Context ctx = getContext();
                String dirPath = pathBar.currentDir.getAbsolutePath();


                // Prepare Alert Dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                String name = FileUtils2.getFileName(dirPath);
                FileUtils2.getFileExtension(name);


                alertDialogBuilder.setTitle(ctx.getString(R.string.create_folder));


                LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.layout_edittext, null);
                final EditText editText = (EditText) dialogView.findViewById(R.id.playlist_name);
                alertDialogBuilder.setView(dialogView);


                // The OK handler receives the text field, the parent path and the context. Nothing
                // is created until that button is pressed.
                alertDialogBuilder.setPositiveButton(ctx.getString(android.R.string.ok),
                        new DialogClickHandler(editText, dirPath, ctx));

                alertDialogBuilder.setNegativeButton(ctx.getString(android.R.string.cancel), new DismissListener(2));

                //Show AlertDialog
                alertDialogBuilder.show();
                break;
        }

        return false;
    }

    /**
     * The paste item is visible only while the transfer helper holds files. Each sort item covers
     * a pair of stored codes; for example, 101 also checks the name item. An unknown code leaves
     * every item unchecked. Any exception is rethrown unchecked, and an early return when detached
     * skips the super call.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        try {
            if (getActivity() == null) return;
            MyApplication application = MyApplication.instance;
            FileTransfer mainHelper = application.getMainHelper();

            MenuItem pasteItem = menu.findItem(R.id.action_paste);
            if (mainHelper.hasFiles()) {
                pasteItem.setVisible(true);
            } else {
                pasteItem.setVisible(false);
            }

            boolean ascendingSortX = app.util.MediaUtils.isSortAscending(getContext(), 6);
            MenuItem ascendingItem = menu.findItem(R.id.action_ascending);
            ascendingItem.setChecked(ascendingSortX);

            int sortModeX = app.util.MediaUtils.getSavedSortOrder(getActivity(), 6);

            switch (sortModeX) {
                case 100:
                case 101:
                    menu.findItem(R.id.action_name).setChecked(true);
                    break;
                case 102:
                case 103:
                    menu.findItem(R.id.action_date).setChecked(true);
                    break;
                case 1006:
                case 1007:
                    menu.findItem(R.id.action_size).setChecked(true);
                    break;
                case 1008:
                case 1009:
                    menu.findItem(R.id.action_extension).setChecked(true);
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only whether action mode was open is saved. The selected positions are not.
        outState.putBoolean("actnmd", actionMode != null);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A load starts only while the inherited active flag is false.
        if (!active) {
            reload();
        }

        // When action mode was open before recreation, it is restarted with the same callback and
        // the bar is tinted again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            actionMode = activity.startSupportActionMode(actionCallback);
            MediaUtils.tintActionModeBar(getActivity());
        }

    }




}
