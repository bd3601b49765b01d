/*
 * End-to-end Robolectric tests of the video library: the folder list, explorer, recent and
 * playlist tabs, locked videos, duplicates, search and the file-operation dialogs. start writes
 * fixture videos under the fixed MediaUtils.storageRoot, hands the folder to DeviceHost, clears
 * three singletons and launches MainActivity. The helpers read what the user sees from the current
 * tab in on or from the container_body fragment (texts, rows, row). They act through row clicks,
 * popup and options menus, action-mode callbacks and dialog buttons. Playback is checked through
 * the next started activity and MyApplication.instance.pendingPlaylist.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.video.player.MyApplication;
import android.video.player.activity.MainActivity;
import android.video.player.video.activity.VideoActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.video.player.activity.fayalaccess;
import android.video.player.activity.poottukafiles;
import android.video.player.video.db.AppDatabase;

import app.media.actions.MediaUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /**
     * The app keeps the storage root in static finals (MediaUtils.storageRoot, the locked-files
     * folder) fixed at first use in this process, so every test uses that same folder, emptied.
     */
    File root = new File(MediaUtils.storageRoot);

    @org.junit.Before
    public void emptyStorage() throws Exception {
        // deleteDirectory does nothing when the folder is absent, so the first test in the process
        // starts the same way as later ones.
        FileUtils.deleteDirectory(root);
        root.mkdirs();
    }

    @org.junit.After
    public void removeStorage() throws Exception {
        FileUtils.deleteDirectory(root);
        FileUtils.deleteDirectory(new File(MediaUtils.storageRoot));
    }

    /**
     * Set by start; one test replaces it with a second activity built after a preference change.
     */
    MainActivity activity;

    /** Three videos in two folders on the device storage, then the app as a user starts it. */
    void start() throws Exception {
        // Fixture: holiday lasts 65000 ms (1:05) and party 125000 ms (2:05). clip1 is dated one
        // day (86400000 ms) before now, while holiday and party carry much older fixed times.
        // .secret starts with a dot, so its folder counts as hidden.
        DeviceHost.writeVideo(new File(root, "Movies/holiday.mp4"), 65000, 1280, 720).setLastModified(1200000000000L);
        DeviceHost.writeVideo(new File(root, "Movies/party.mp4"), 125000, 1920, 1080).setLastModified(1000000000000L);
        DeviceHost.writeVideo(new File(root, "Camera/clip1.mp4"), 5000, 640, 480).setLastModified(System.currentTimeMillis() - 86400000);
        DeviceHost.writeVideo(new File(root, ".secret/hidden.mp4"), 5000, 640, 480);
        // Writing the two files updates the Movies folder's own time, so the folder is dated only
        // after them; Camera keeps the time of its last write. This gives the date sorts below a
        // fixed order.
        new File(root, "Movies").setLastModified(1000000000000L);
        DeviceHost.setUp(root.toPath(), true);
        // Sets the static instance field of each class to null, so each test builds these
        // singletons afresh and does not reuse ones made for an earlier test's activity in this
        // process.
        for (Class<?> c : new Class[]{android.video.player.extras.ServiceCallbacks.class, app.media.files.ActionSheet.class,
                AppDatabase.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(800);
    }

    /**
     * Walks the tree depth first in child order and collects the text of every TextView. A view
     * that is not VISIBLE is skipped together with everything under it, so hidden labels never
     * show up in the lists the tests compare.
     */
    static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The screen or tab the user looks at. */
    Fragment on;

    /**
     * The remembered tab is used only while it is resumed; once a folder or another screen
     * replaces it, the view comes from container_body instead.
     */
    View view() {
        return (on != null && on.isResumed() ? on : screen()).getView();
    }

    List<String> shown() {
        return texts(view(), new ArrayList<>());
    }

    /** The first text of each row of the visible list. */
    List<String> rows() {
        RecyclerView rv = view().findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            for (String t : texts(rv.getChildAt(i), new ArrayList<>()))
                if (!t.matches("[0-9:]*")) {
                    out.add(t);
                    break;
                }
        out.remove("Android"); // the apps' own files, made when the app first asks for them
        return out;
    }

    /**
     * Returns the first laid-out row whose texts contain exactly this string. Otherwise it fails
     * and lists every visible text of the list.
     */
    View row(String text) {
        RecyclerView rv = view().findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i), new ArrayList<>()).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(rv, new ArrayList<>()));
    }

    /** The options menu as the action bar builds it. */
    Menu optionsMenu() {
        // Each call builds a new menu, running create and then prepare as the action bar does, so
        // items shown, hidden or checked in prepare reflect the state at that moment.
        Menu m = new androidx.appcompat.view.menu.MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
        return m;
    }

    void menu(int id) {
        // findItem returns null for an id the current screen's menu lacks, so the selection is
        // delivered with a null item.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu().findItem(id));
        DeviceHost.run(600);
    }

    /** Opens the row's popup menu and picks an item. */
    void rowMenu(String rowText, int id) {
        // Folder rows carry img_menu_dir instead of img_menu, so the lookup falls back to it when
        // img_menu is absent.
        View icon = row(rowText).findViewById(R.id.img_menu);
        (icon != null ? icon : row(rowText).findViewById(R.id.img_menu_dir)).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's own click listener with the item from its menu rather than tapping a
        // shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        DeviceHost.run(600);
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok() {
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        DeviceHost.run(800);
    }

    /** The activity started last must be the player, with these files as its list. */
    void assertPlays(String... names) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls check starts
        // in order; with nothing started it returns null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertPlaylist(names);
    }

    void assertPlaylist(String... names) {
        List<String> played = new ArrayList<>();
        // Compares file names only, in queue order, so the folder part of each path is not checked
        // here.
        for (Object p : MyApplication.instance.pendingPlaylist) played.add(new File(p.toString()).getName());
        assertEquals(Arrays.asList(names), played);
    }

    @Test
    public void foldersShowCountsAndSizesAndTheLastPlayedRowResumes() throws Exception {
        start();
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        // Each Movies file weighs 232 B (see the folder test), so the row shows 232 + 232 = 464 B
        // for its 2 videos.
        assertEquals(Arrays.asList("Movies", "2 Video", "464 B"), texts(row("Movies"), new ArrayList<>()).subList(0, 3));
        // The last-played entry is JSON in "localpref" and is re-read when "last_played" is posted
        // on the bus; its row goes above the folders and is removed by img_close.
        activity.getSharedPreferences("localpref", 0).edit().putString("lastplyed",
                "{\"position\":0,\"duration\":65000,\"path\":\"" + root + "/Movies/holiday.mp4\"}").commit();
        EventBus.getDefault().post("last_played");
        DeviceHost.run(500);
        assertEquals(Arrays.asList("holiday.mp4", "Camera", "Movies"), rows());
        row("holiday.mp4").performClick();
        assertPlays("holiday.mp4");
        row("holiday.mp4").findViewById(R.id.img_close).performClick();
        DeviceHost.run(300);
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        activity.getSharedPreferences("localpref", 0).edit().putString("lastplyed",
                "{\"position\":0,\"duration\":65000,\"path\":\"" + root + "/Movies/party.mp4\"}").commit();
        EventBus.getDefault().post("last_played");
        DeviceHost.run(500);
        assertEquals(Arrays.asList("party.mp4", "Camera", "Movies"), rows());
    }

    @Test
    public void foldersSortByNameDateCountAndDirection() throws Exception {
        start();
        // Camera holds 1 video and Movies 2. After the direction is flipped once, the flip stays
        // in force for later keys: by date, Camera (newest) comes first, and by name, Movies comes
        // before Camera.
        menu(R.id.action_count);
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        menu(R.id.action_ascending);
        assertEquals(Arrays.asList("Movies", "Camera"), rows());
        menu(R.id.action_date);
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        menu(R.id.action_name);
        assertEquals(Arrays.asList("Movies", "Camera"), rows());
    }

    @Test
    public void hiddenFoldersShowOnlyWhenAsked() throws Exception {
        start();
        assertFalse(rows().contains(".secret"));
        // The same item toggles: the first pick lists the dot folder and the second hides it
        // again.
        menu(R.id.action_show_hidden);
        assertTrue(rows().toString(), rows().contains(".secret"));
        menu(R.id.action_show_hidden);
        assertFalse(rows().contains(".secret"));
    }

    @Test
    public void folderRowMenuRenamesHidesShowsDetailsAndPlaysItsVideos() throws Exception {
        start();
        rowMenu("Movies", R.id.action_play);
        assertPlays("holiday.mp4", "party.mp4");
        // Renaming moves the folder on disk, so its files are then found under Films.
        rowMenu("Movies", R.id.action_rename);
        type("Films");
        ok();
        assertTrue(new File(root, "Films/party.mp4").exists());
        assertTrue(rows().toString(), rows().contains("Films"));
        rowMenu("Camera", R.id.action_details);
        assertTrue(message().contains("Camera"));
        dialog().dismiss();
        rowMenu("Camera", R.id.action_hide);
        ok();
        assertEquals(Arrays.asList("Films"), rows());
    }

    @Test
    public void selectedFoldersPlayTogetherOrHide() throws Exception {
        start();
        // The folder list is the first child fragment of the tab screen; its actionCallback and
        // actionMode are read straight from it.
        FolderListFragment folders = (FolderListFragment) ((AudioTabsFragment) screen()).getChildFragmentManager().getFragments().get(0);
        row("Movies").performLongClick();
        DeviceHost.run(300);
        // getCurrent resolves a state-list background to the drawable for the row's present state,
        // which must be the selection colour after the long click.
        assertEquals(activity.getColor(R.color.row_selected), ((android.graphics.drawable.ColorDrawable) row("Movies").getBackground().getCurrent()).getColor());
        row("Camera").performClick();
        action(folders.actionCallback, folders.actionMode, R.id.action_play);
        // Camera was added second but plays first, so the queue follows list order, not the order
        // of picking.
        assertPlays("clip1.mp4", "holiday.mp4", "party.mp4");
        row("Camera").performLongClick();
        action(folders.actionCallback, folders.actionMode, R.id.action_hide);
        ok();
        assertEquals(Arrays.asList("Movies"), rows());
    }

    @Test
    public void anEmptyFolderListSaysNothingFound() throws Exception {
        start();
        tab(0);
        // cleanDirectory empties the root but keeps it, so the refresh finds no folders instead of
        // a missing root.
        FileUtils.cleanDirectory(root);
        swipe();
        assertEquals(Arrays.asList("Nothing found"), shown());
    }

    @Test
    public void pullToRefreshShowsNewFolders() throws Exception {
        start();
        // Written after launch, so the new folder appears only once the list is refreshed.
        DeviceHost.writeVideo(new File(root, "Download/new.mp4"), 5000, 640, 480);
        swipe();
        assertEquals(Arrays.asList("Camera", "Download", "Movies"), rows());
    }

    @Test
    public void openAFolderAndPlayAVideo() throws Exception {
        start();
        // Only Camera holds a file from the last day, so only its new badge is VISIBLE; Movies
        // keeps the space with INVISIBLE.
        assertEquals(View.VISIBLE, row("Camera").findViewById(R.id.img_new).getVisibility());
        assertEquals(View.INVISIBLE, row("Movies").findViewById(R.id.img_new).getVisibility());
        // Progress is stored per file under its path followed by "prog100"; 40 here must come back
        // as the bar's value.
        activity.getSharedPreferences("localpref", 0).edit().putInt(root + "/Movies/holiday.mp4prog100", 40).commit();
        open("Movies");
        assertTrue(screen() instanceof FolderVideosFragment);
        assertEquals(Arrays.asList("holiday.mp4", "1:05", "1280x720", "232 B", "party.mp4", "2:05", "1920x1080", "232 B"), shown());
        android.widget.ProgressBar progress = row("holiday.mp4").findViewById(R.id.progressBar3);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, row("holiday.mp4").findViewById(R.id.img_new).getVisibility());
        row("party.mp4").performClick();
        // Tapping party queues the whole folder in shown order, so holiday still comes first.
        assertPlays("holiday.mp4", "party.mp4");
    }

    /** Opens a tab of the video screen by clicking its title. */
    Fragment tab(int index) {
        // The tab strip is the first child of tabLayout, and index picks one tab view in it. The
        // page is then found under the tag FragmentPagerAdapter gives its pages,
        // "android:switcher:<pager id>:<index>", and kept in on for view().
        AudioTabsFragment tabs = (AudioTabsFragment) screen();
        ((ViewGroup) tabs.tabLayout.getChildAt(0)).getChildAt(index).performClick();
        DeviceHost.run(800);
        return on = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    @Test
    public void explorerBrowsesFoldersAndBackGoesUp() throws Exception {
        start();
        Fragment explorer = tab(1);
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        assertTrue(shown().contains("2 media"));
        open("Movies");
        // "Movies / " is the path bar of the explorer page, shown above the folder's files.
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("Movies / ", "holiday.mp4", "1:05", "party.mp4")));
        row("party.mp4").performClick();
        DeviceHost.run(300);
        assertPlays("holiday.mp4", "party.mp4");
        back();
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        row("Camera").performLongClick();
        row("Movies").performClick();
        FolderBrowserFragment browser = (FolderBrowserFragment) explorer;
        action(browser.actionCallback, browser.actionMode, R.id.action_play);
        assertPlays("clip1.mp4", "holiday.mp4", "party.mp4");
    }

    @Test
    public void explorerSortsCreatesFoldersAndCopiesToAnotherFolder() throws Exception {
        start();
        tab(1);
        menu(R.id.action_ascending);
        assertEquals(Arrays.asList("Movies", "Camera"), rows());
        menu(R.id.action_date);
        assertEquals(Arrays.asList("Camera", "Movies"), rows());
        // The folder-name dialog reuses the playlist_name field, so type fills it too.
        menu(R.id.action_create_folder);
        type("Clips");
        ok();
        assertTrue(new File(root, "Clips").isDirectory());
        assertTrue(rows().toString(), rows().contains("Clips"));
        open("Camera");
        // Copying only marks the file and shows the paste bar; nothing is copied until paste in
        // the target folder.
        rowMenu("clip1.mp4", R.id.action_copy);
        assertEquals(View.VISIBLE, view().findViewById(R.id.paste_holder).getVisibility());
        back();
        open("Clips");
        view().findViewById(R.id.btn_paste).performClick();
        DeviceHost.run(1500);
        // The copy goes to CopyService with the target folder as the intent data and the source
        // paths as a string list extra.
        Intent copy = service(android.video.player.FileOperation.service.CopyService.class.getName());
        assertEquals("com.uplayer.action.COPY", copy.getAction());
        assertEquals(new File(root, "Clips").getPath(), copy.getData().getPath());
        assertEquals(Arrays.asList(new File(root, "Camera/clip1.mp4").getPath()), copy.getStringArrayListExtra("com.uplayer.action.FILES"));
    }

    @Test
    public void explorerRowMenuRenamesShowsDetailsAndDeletes() throws Exception {
        start();
        tab(1);
        rowMenu("Camera", R.id.action_details);
        assertTrue(message().contains("Camera"));
        dialog().dismiss();
        open("Movies");
        rowMenu("party.mp4", R.id.action_rename);
        type("fest");
        ok();
        assertTrue(new File(root, "Movies/fest.mp4").exists());
        assertTrue(rows().toString(), shown().contains("fest.mp4"));
        rowMenu("holiday.mp4", R.id.action_delete);
        ok();
        assertFalse(new File(root, "Movies/holiday.mp4").exists());
        assertFalse(shown().contains("holiday.mp4"));
    }

    /**
     * Shared start for tests that work inside the Movies folder.
     */
    void openMovies() throws Exception {
        start();
        open("Movies");
    }

    void open(String rowText) {
        row(rowText).performClick();
        DeviceHost.run(800);
    }

    /**
     * Every name dialog here (rename, new folder, new playlist) uses the playlist_name field.
     */
    void type(String text) {
        ((EditText) dialog().findViewById(R.id.playlist_name)).setText(text);
    }

    String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks an item of the selection's action bar. */
    static void action(ActionMode.Callback callback, ActionMode mode, int id) {
        callback.onActionItemClicked(mode, mode.getMenu().findItem(id));
        DeviceHost.run(800);
    }

    void back() {
        // The back key goes to the current view, so the fragment's key listener, not the activity,
        // handles going up.
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceHost.run(800);
    }

    /** Pulls the list down, as the refresh gesture does. */
    void swipe() throws Exception {
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(view().findViewById(R.id.swiperefresh))).onRefresh();
        DeviceHost.run(800);
    }

    /** The next service started of that class. */
    Intent service(String cls) {
        Intent i;
        // Takes started services off the queue until one matches, dropping those before it. An
        // empty queue returns null, and the loop then throws NullPointerException.
        do i = shadowOf(activity).getNextStartedService(); while (!cls.equals(i.getComponent().getClassName()));
        return i;
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void folderVideosSwitchGridAndListAndSort() throws Exception {
        openMovies();
        RecyclerView rv = view().findViewById(R.id.rv);
        assertFalse(rv.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        menu(R.id.action_layout_mode);
        assertTrue(rv.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        // The layout choice is kept under "laymodevid" in "sortprefv2", so it outlives the screen.
        assertTrue(activity.getSharedPreferences("sortprefv2", 0).getBoolean("laymodevid", false));
        menu(R.id.action_date);
        // party is dated 1000000000000 and holiday 1200000000000, so by date party comes first;
        // the direction flip then puts holiday first.
        assertEquals(Arrays.asList("party.mp4", "holiday.mp4"), rows());
        menu(R.id.action_ascending);
        assertEquals(Arrays.asList("holiday.mp4", "party.mp4"), rows());
        menu(R.id.action_name);
        assertEquals(Arrays.asList("party.mp4", "holiday.mp4"), rows());
    }

    @Test
    public void folderVideoRowMenuHandsTheVideoOn() throws Exception {
        openMovies();
        rowMenu("party.mp4", R.id.action_video_cut);
        Intent cut = started();
        assertEquals(android.video.player.video.activity.ActivityConvert.class.getName(), cut.getComponent().getClassName());
        assertEquals(new File(root, "Movies/party.mp4").getPath(), cut.getStringExtra("key_vidpath"));
        // Each row action opens its target with its own oprtn value: 681 for cut, 680 for mp3 and
        // 679 for lock.
        assertEquals(681, cut.getIntExtra("oprtn", 0));
        rowMenu("party.mp4", R.id.action_video_to_mp3);
        assertEquals(680, started().getIntExtra("oprtn", 0));
        rowMenu("party.mp4", R.id.action_lock);
        Intent lock = started();
        assertEquals(poottukafiles.class.getName(), lock.getComponent().getClassName());
        assertEquals(679, lock.getIntExtra("oprtn", 0));
        rowMenu("party.mp4", R.id.action_send);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        rowMenu("party.mp4", R.id.action_popup);
        // Without the overlay permission, the first popup request opens the system permission
        // page; once it is granted, the same item starts the popup service with only that video
        // queued.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        rowMenu("party.mp4", R.id.action_popup);
        service(android.video.player.video.services.videoflt.class.getName());
        assertPlaylist("party.mp4");
    }

    @Test
    public void folderVideoRowMenuRenamesDeletesShowsDetailsAndAddsToAPlaylist() throws Exception {
        openMovies();
        rowMenu("party.mp4", R.id.action_details);
        assertTrue(message().contains("party.mp4"));
        dialog().dismiss();
        rowMenu("party.mp4", R.id.action_rename);
        type("fest");
        ok();
        assertTrue(new File(root, "Movies/fest.mp4").exists());
        assertEquals(Arrays.asList("fest.mp4", "holiday.mp4"), rows());
        rowMenu("fest.mp4", R.id.action_delete);
        ok();
        assertFalse(new File(root, "Movies/fest.mp4").exists());
        assertEquals(Arrays.asList("holiday.mp4"), rows());
        rowMenu("holiday.mp4", R.id.action_add_to_playlist);
        // The first list entry opens the new-playlist name dialog; the single playlist must then
        // hold exactly the one video.
        dialog().getListView().performItemClick(null, 0, 0);
        DeviceHost.run(300);
        type("Trip");
        ok();
        ArrayList lists = AppDatabase.getInstance(activity).playlistDao2().getPlaylistsWithCount();
        assertEquals(1, lists.size());
        assertEquals("Trip", ((entity.ItemEntry) lists.get(0)).playlistName);
        assertEquals(1, ((entity.ItemEntry) lists.get(0)).videoCount);
    }

    @Test
    public void selectedFolderVideosPlayTogether() throws Exception {
        openMovies();
        // The long click starts the selection and the plain click adds to it; the play follows
        // list order, and the selection ends afterwards.
        row("party.mp4").performLongClick();
        row("holiday.mp4").performClick();
        FolderVideosFragment videos = (FolderVideosFragment) screen();
        action(videos.actionCallback, videos.actionMode, R.id.action_play);
        assertPlays("holiday.mp4", "party.mp4");
        assertEquals(null, videos.actionMode);
        // A file added after the folder opened appears only after a refresh, sorted between the
        // two others.
        DeviceHost.writeVideo(new File(root, "Movies/new.mp4"), 5000, 640, 480);
        swipe();
        assertEquals(Arrays.asList("holiday.mp4", "new.mp4", "party.mp4"), rows());
    }

    @Test
    public void recentVideosListPlaySelectAndShowHidden() throws Exception {
        start();
        RecentVideosFragment recent = (RecentVideosFragment) tab(2);
        // Only clip1 falls within the recent range; hidden.mp4, written just now, appears and
        // sorts first once hidden files are shown.
        assertEquals(Arrays.asList("clip1.mp4"), rows());
        row("clip1.mp4").performClick();
        assertPlays("clip1.mp4");
        menu(R.id.action_show_hidden);
        assertEquals(Arrays.asList("hidden.mp4", "clip1.mp4"), rows());
        row("clip1.mp4").performLongClick();
        row("hidden.mp4").performClick();
        action(recent.actionCallback, recent.actionMode, R.id.action_play);
        assertPlays("hidden.mp4", "clip1.mp4");
    }

    void newPlaylist(String name) {
        view().findViewById(R.id.new_playlist).performClick();
        type(name);
        ok();
    }

    /** Drags the row at from onto the row at to, as the drag handle does. */
    void drag(int from, int to) {
        RecyclerView rv = view().findViewById(R.id.rv);
        new app.drag.DragCallback((app.drag.ItemTouchAdapter) rv.getAdapter()).onMove(rv,
                rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
        DeviceHost.run(300);
    }

    @Test
    public void playlistsCreateReorderRenameAndDelete() throws Exception {
        start();
        tab(3);
        newPlaylist("Trip");
        newPlaylist("Party");
        // Playlists keep their creation order; the reorder after the rename must still hold after
        // leaving and returning to the tab.
        assertEquals(Arrays.asList("Trip", "Party"), rows());
        assertTrue(texts(row("Trip"), new ArrayList<>()).contains("0 Video"));
        rowMenu("Party", R.id.action_rename);
        type("Fest");
        ok();
        drag(0, 1);
        assertEquals(Arrays.asList("Fest", "Trip"), rows());
        tab(0);
        tab(3);
        assertEquals(Arrays.asList("Fest", "Trip"), rows());
        rowMenu("Trip", R.id.action_delete);
        ok();
        assertEquals(Arrays.asList("Fest"), rows());
    }

    @Test
    public void aPlaylistMenuRightAfterADragActsOnItsOwnRow() throws Exception {
        start();
        tab(3);
        newPlaylist("Trip");
        newPlaylist("Party");
        // After the move the rows read Party, Trip, and the menu opened from Trip's row must
        // delete Trip, not whatever held that position before.
        drag(0, 1);
        rowMenu("Trip", R.id.action_delete);
        ok();
        assertEquals(Arrays.asList("Party"), rows());
    }

    @Test
    public void playlistPlaysSharesAndOpensItsVideos() throws Exception {
        start();
        tab(3);
        newPlaylist("Trip");
        // The rows are written straight into the database, then the bus event makes the tab
        // reload, so the count reads 3.
        AppDatabase.getInstance(activity).playlistDao2().insertDetails(
                new entity.PlaylistDetail(1, 1, root + "/Movies/party.mp4"), new entity.PlaylistDetail(2, 1, root + "/Camera/clip1.mp4"),
                new entity.PlaylistDetail(3, 1, root + "/Movies/holiday.mp4"));
        EventBus.getDefault().post("vidplayslschnged");
        DeviceHost.run(500);
        assertTrue(texts(row("Trip"), new ArrayList<>()).contains("3 Video"));
        rowMenu("Trip", R.id.action_play);
        assertPlays("party.mp4", "clip1.mp4", "holiday.mp4");
        rowMenu("Trip", R.id.action_send);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        open("Trip");
        assertTrue(screen() instanceof PlaylistDetailFragment);
        assertEquals(Arrays.asList("party.mp4", "clip1.mp4", "holiday.mp4"), rows());
        row("clip1.mp4").performClick();
        DeviceHost.run(300);
        assertPlays("party.mp4", "clip1.mp4", "holiday.mp4");
        // The move gives clip1, party, holiday; removing holiday through its menu leaves clip1,
        // party, and removing the selected party leaves clip1.
        drag(0, 1);
        rowMenu("holiday.mp4", R.id.action_remove);
        assertEquals(Arrays.asList("clip1.mp4", "party.mp4"), rows());
        PlaylistDetailFragment detail = (PlaylistDetailFragment) screen();
        row("party.mp4").performLongClick();
        action(detail.actionCallback, detail.actionMode, R.id.action_remove);
        assertEquals(Arrays.asList("clip1.mp4"), rows());
    }

    @Test
    public void aPlaylistVideoMenuRightAfterADragActsOnItsOwnRow() throws Exception {
        start();
        tab(3);
        newPlaylist("Trip");
        AppDatabase.getInstance(activity).playlistDao2().insertDetails(
                new entity.PlaylistDetail(1, 1, root + "/Movies/party.mp4"), new entity.PlaylistDetail(2, 1, root + "/Camera/clip1.mp4"));
        open("Trip");
        drag(0, 1);
        rowMenu("party.mp4", R.id.action_remove);
        assertEquals(Arrays.asList("clip1.mp4"), rows());
    }

    /** Types a PIN on the lock dialog's number pad. */
    void pin(FragmentActivity on, String digits) {
        androidx.fragment.app.DialogFragment lock = (androidx.fragment.app.DialogFragment) on.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        for (char c : digits.toCharArray())
            lock.getView().findViewById(new int[]{R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                    R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9}[c - '0']).performClick();
        DeviceHost.run(500);
    }

    /** The window title of the lock dialog's number pad. */
    TextView padTitle(FragmentActivity on) {
        return ((androidx.fragment.app.DialogFragment) on.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).getDialog().findViewById(android.R.id.title);
    }

    @Test
    public void aFirstPinIsAskedUnderTheSetPinTitle() throws Exception {
        start();
        drawer(R.string.locked);
        assertTrue(padTitle(activity).isShown());
        assertEquals("Set a 4-digit PIN", padTitle(activity).getText().toString());
        // the black theme too
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_blk_thme", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(800);
        drawer(R.string.locked);
        assertTrue(padTitle(activity).isShown());
    }

    @Test
    public void lockVideosWithANewPinListPlayAndUnlockThem() throws Exception {
        start();
        File lockDir = new File(LockedFoldersFragment.lockDirPath);
        assertEquals(root, lockDir.getParentFile());
        open("Movies");
        rowMenu("party.mp4", R.id.action_lock);
        FragmentActivity lock = Robolectric.buildActivity(poottukafiles.class, started()).setup().get();
        // The first press asks for a new PIN, typed twice; the stored PIN appears only after the
        // second entry matches.
        lock.findViewById(R.id.delete).performClick();
        DeviceHost.run(300);
        assertTrue(padTitle(lock).isShown());
        pin(lock, "1234");
        pin(lock, "1234");
        assertEquals("1234", activity.getSharedPreferences("locks", 0).getString("pass", null));
        assertTrue(screen() instanceof LockedFoldersFragment);
        // The second press does the move, so the file leaves Movies and shows up under the locked
        // Movies folder.
        lock.findViewById(R.id.delete).performClick();
        DeviceHost.run(800);
        assertTrue(lock.isFinishing());
        assertFalse(new File(root, "Movies/party.mp4").exists());
        assertEquals(Arrays.asList("Movies"), rows());
        open("Movies");
        assertTrue(screen() instanceof LockedFolderFragment);
        assertEquals(Arrays.asList("party.mp4"), rows());
        assertTrue(texts(row("party.mp4"), new ArrayList<>()).contains("2:05"));
        row("party.mp4").performClick();
        DeviceHost.run(300);
        Intent play = started();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // Playback starts from the file's place inside the lock folder, not from its old path.
        assertTrue(MyApplication.instance.pendingPlaylist.get(0).toString().startsWith(lockDir.getPath()));
        // Lock on an already locked file runs the reverse move, putting party back in Movies and
        // leaving the locked list empty.
        rowMenu("party.mp4", R.id.action_lock);
        FragmentActivity unlock = Robolectric.buildActivity(poottukafiles.class, started()).setup().get();
        unlock.findViewById(R.id.delete).performClick();
        DeviceHost.run(800);
        assertTrue(new File(root, "Movies/party.mp4").exists());
        assertEquals(Arrays.asList(), rows());
    }

    void drawer(int title) {
        ViewGroup list = activity.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(activity.getString(title))) list.getChildAt(i).performClick();
        DeviceHost.run(500);
    }

    @Test
    public void lockedScreenAsksThePinPlaysAFolderAndChangesThePin() throws Exception {
        // The locked file is written before start, named by MediaUtils.encodeBase64Url inside
        // .dont_del, so the app finds it at launch.
        File locked = new File(root, ".dont_del/" + MediaUtils.encodeBase64Url("Movies") + "/"
                + MediaUtils.encodeBase64Url("a1b2party.mp4") + ".@__@");
        DeviceHost.writeVideo(locked, 125000, 1920, 1080);
        start();
        activity.getSharedPreferences("locks", 0).edit().putString("pass", "1234").commit();
        drawer(R.string.locked);
        // A wrong PIN keeps the locked list closed; only the stored one opens it.
        pin(activity, "1111");
        assertFalse(screen() instanceof LockedFoldersFragment);
        pin(activity, "1234");
        assertTrue(screen() instanceof LockedFoldersFragment);
        assertEquals(Arrays.asList("Movies"), rows());
        rowMenu("Movies", R.id.action_play);
        Intent play = started();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList(locked.getPath()), MyApplication.instance.pendingPlaylist);
        // Changing the PIN takes the old one, then the new one twice.
        menu(R.id.action_modilock);
        pin(activity, "1234");
        pin(activity, "5678");
        pin(activity, "5678");
        assertEquals("5678", activity.getSharedPreferences("locks", 0).getString("pass", null));
        open("Movies");
        LockedFolderFragment folder = (LockedFolderFragment) screen();
        row("party.mp4").performLongClick();
        action(folder.actionModeCallback, folder.actionMode, R.id.action_lock);
        Intent unlock = started();
        assertEquals(680, unlock.getIntExtra("oprtn", 0));
        File unlocked = new File(app.lock.LockHelper.getLockDir(activity));
        FileUtils.deleteDirectory(unlocked);
        // The target folder's path is taken by a plain file, so unlocking cannot create the
        // folder; the locked file must stay and a failure toast must show.
        assertTrue(unlocked.createNewFile()); // a file where the unlocked videos' folder goes
        FragmentActivity unlocking = Robolectric.buildActivity(poottukafiles.class, unlock).setup().get();
        org.robolectric.shadows.ShadowToast.reset(); // the wrong PIN's toast above
        unlocking.findViewById(R.id.delete).performClick();
        DeviceHost.run(800);
        assertTrue(locked.exists());
        assertEquals(activity.getString(R.string.failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duplicatesAreFoundPlayedAndDroppedWhenDeleted() throws Exception {
        DeviceHost.writeVideo(new File(root, "Download/holiday copy.mp4"), 65000, 1280, 720);
        start();
        drawer(R.string.duplicate);
        // Picks the second entry of the search-mode list before scanning.
        dialog().getListView().performItemClick(null, 1, 1);
        DeviceHost.run(1500);
        assertTrue(screen() instanceof DuplicateFragment);
        List<String> found = rows();
        // The order of the two duplicates is not fixed, so they are compared as a sorted set, and
        // the later play is checked against the order actually shown.
        assertEquals(Arrays.asList("holiday copy.mp4", "holiday.mp4"), new ArrayList<>(new java.util.TreeSet<>(found)));
        row("holiday.mp4").performClick();
        assertPlays(found.toArray(new String[0]));
        rowMenu("holiday copy.mp4", R.id.action_delete);
        ok();
        assertFalse(new File(root, "Download/holiday copy.mp4").exists());
        assertEquals(Arrays.asList("holiday.mp4"), rows());
    }

    @Test
    public void searchListsMatchingVideosAndPlaysTheTappedOne() throws Exception {
        start();
        // Pressing the search button opens the search screen and expands the field; the menu is
        // then rebuilt to reach that same field.
        optionsMenu().findItem(R.id.action_search).getActionView().findViewById(androidx.appcompat.R.id.search_button).performClick();
        DeviceHost.run(1000);
        assertTrue(screen() instanceof android.video.player.video.sakalam.sak_search);
        // the search field the screen opened
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) optionsMenu().findItem(R.id.action_search).getActionView();
        assertFalse(search.isIconified());
        search.setQuery("d", false);
        DeviceHost.run(500);
        // A one-letter query lists nothing, even though holiday.mp4 contains it.
        assertEquals(Arrays.asList(), rows());
        // "mov" is in neither file name, only in their folder name, so matching also covers the
        // path.
        search.setQuery("mov", false);
        DeviceHost.run(500);
        assertEquals(Arrays.asList("holiday.mp4", "party.mp4"), new ArrayList<>(new java.util.TreeSet<>(rows())));
        // Upper case and a leading space still match party.mp4 alone.
        search.setQuery("PARTY", false);
        DeviceHost.run(500);
        assertEquals(Arrays.asList("party.mp4"), rows());
        search.setQuery(" party", false);
        DeviceHost.run(500);
        assertEquals(Arrays.asList("party.mp4"), rows());
        row("party.mp4").performClick();
        DeviceHost.run(300);
        assertPlays("party.mp4");
    }

    @Test
    public void selectedVideosAreDeletedThroughTheFileDialog() throws Exception {
        openMovies();
        FolderVideosFragment videos = (FolderVideosFragment) screen();
        row("party.mp4").performLongClick();
        // Deleting a selection hands off to a separate activity, which is built here to show its
        // confirmation dialog.
        action(videos.actionCallback, videos.actionMode, R.id.action_delete);
        Intent delete = started();
        assertEquals(fayalaccess.class.getName(), delete.getComponent().getClassName());
        android.app.Activity dialogs = Robolectric.buildActivity(fayalaccess.class, delete).setup().get();
        // The message numbers the files, so the single file reads "1.party.mp4".
        assertTrue(message().contains("1.party.mp4"));
        ok();
        assertFalse(new File(root, "Movies/party.mp4").exists());
        assertTrue(dialogs.isFinishing());
        assertEquals(Arrays.asList("holiday.mp4"), rows());
    }

    @Test
    public void filesOnAnotherVolumeAskForStorageAccess() throws Exception {
        // A temporary directory outside the storage root stands in for a second volume; the
        // finally block removes it.
        File sd = java.nio.file.Files.createTempDirectory("sdcard").toFile();
        try {
            Intent delete = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), fayalaccess.class)
                    .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(DeviceHost.writeVideo(new File(sd, "clip.mp4"), 5000, 640, 480).getPath())))
                    .putExtra("oprtn", 502);
            start();
            android.app.Activity dialogs = Robolectric.buildActivity(fayalaccess.class, delete).setup().get();
            DeviceHost.run(300);
            // The prompt is a framework DialogFragment under an empty tag; its positive button
            // must ask for a document tree with request code 818.
            android.app.DialogFragment prompt = (android.app.DialogFragment) dialogs.getFragmentManager().findFragmentByTag("");
            ((android.app.AlertDialog) prompt.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            DeviceHost.run(300);
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(dialogs).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
            assertEquals(818, pick.requestCode);
        } finally {
            FileUtils.deleteDirectory(sd);
        }
    }

    @Test
    public void rowsShowTheFrameTheHostGivesAsCover() throws Exception {
        start();
        row("Movies").performClick();
        // The cover frame is fetched from DeviceHost after the folder opens, so the longer run
        // leaves time for it before the row is read.
        DeviceHost.run(1500);
        android.graphics.drawable.Drawable cover = ((android.widget.ImageView) row("party.mp4").findViewById(R.id.img_cover)).getDrawable();
        assertTrue(cover instanceof android.graphics.drawable.BitmapDrawable);
    }
}
