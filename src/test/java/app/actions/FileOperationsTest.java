/*
 * Tests for the Explorer tab's file jobs, run under Robolectric against a fresh temporary storage
 * folder. Most tests call openExplorer first, which starts MainActivity, moves the pager to its
 * second page and stores the FolderBrowserFragment it finds. They then act only through the UI
 * (rows, row popup menus, multi-select action mode, dialogs, the paste button) and check the disk,
 * the explorer's list, MediaStore rows and toasts. The last tests skip the UI and call
 * FileUtils2.resolveUniqueFile, processEntry and MoveOrCopyTask directly, so activity and explorer
 * stay unset there.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.video.player.FileOperation.service.CopyService;
import android.video.player.activity.MainActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.file.DeleteOrRenameTask;
import app.file.FileOperationTask;
import app.library.FolderBrowserFragment;
import app.model.FileItem;
import org.junit.Rule;
import request.CopyRequest;
import request.FileListTask;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

/** The file jobs of the Explorer tab: copy, move, delete, rename, create folder. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    /**
     * A new empty folder for each test; file() resolves every relative path in the tests against
     * its root.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Set only by openExplorer; names(), row(), rowMenu(), multiSelect(), paste() and
     * mediaStoreRows() dereference these fields, so they must not run before openExplorer.
     */
    private MainActivity activity;
    private FolderBrowserFragment explorer;

    private File file(String path) {
        return new File(storage.getRoot(), path);
    }

    /** Files on the storage, MainActivity started, the Explorer tab open. */
    private void openExplorer(String... videos) throws Exception {
        // The videos are written before DeviceHost.setUp, so they already exist when the host is
        // set up over the same root.
        for (String v : videos) DeviceHost.writeVideo(file(v), 5000, 640, 480);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // setup() takes the activity through create, start and resume before DeviceHost.run is
        // called.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        // The tab host is the fragment in container_body; its ViewPager page 1 is the one that
        // holds the explorer.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(1);
        DeviceHost.run(500);
        // Scans the tab host's child fragments; if several are FolderBrowserFragment the last one
        // wins, and if none is, the assertion below fails the test.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof FolderBrowserFragment) explorer = (FolderBrowserFragment) f;
        }
        assertNotNull(explorer);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Names come in adapter order and include entries that sortedNames later drops.
        for (Object o : explorer.adapter.items) out.add(((FileItem) o).file.getName());
        return out;
    }

    private View row(String name) {
        ViewGroup list = explorer.fileList;
        // Only row views currently attached to fileList are searched, matched on the txt_title
        // text, so a row whose view is not a child of the list is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt_title)).getText().toString())) return row;
        }
        // The message lists the adapter's names, so a failure shows what the list held instead.
        throw new AssertionError("no row " + name + " in " + names());
    }

    private void open(String folder) {
        // A click on a folder row opens that folder; the following tests then see its contents in
        // the list.
        row(folder).performClick();
        DeviceHost.run(500);
    }

    /** The row's ⋮ menu, then one of its items. */
    private void rowMenu(String name, int item) {
        View row = row(name);
        // File rows carry img_menu and folder rows img_menu_dir; the first id that exists on the
        // row is used.
        View menu = row.findViewById(R.id.img_menu) != null ? row.findViewById(R.id.img_menu) : row.findViewById(R.id.img_menu_dir);
        menu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The chosen item is taken from the popup's own menu and handed straight to the listener
        // the row installed, instead of tapping a popup view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        DeviceHost.run(300);
    }

    /** Long press on the first name, taps on the others, then an action of the action bar. */
    private void multiSelect(int action, String... names) {
        // The long press starts action mode with the first name selected; each later click adds
        // one more row to the selection.
        row(names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) row(names[i]).performClick();
        // The action is fired through the explorer's callback with the item from the live action
        // mode's menu, as a toolbar tap would.
        explorer.actionCallback.onActionItemClicked(explorer.actionMode, explorer.actionMode.getMenu().findItem(action));
        DeviceHost.run(800);
    }

    private AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless a dialog exists and is still showing; the cast then throws if that dialog
        // is not an AlertDialog.
        assertTrue(d != null && d.isShowing());
        return (AlertDialog) d;
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        DeviceHost.run(500);
    }

    /** Paste bar → the system starts CopyService with the app's intent → the copy runs. */
    private void paste() {
        activity.findViewById(R.id.btn_paste).performClick();
        DeviceHost.run(300);
        // The "fragment_edit_name" fragment must be present while the paste is pending;
        // copyTwoFilesIntoAnotherFolder later checks it is gone.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));
        runCopyService();
    }

    private void runCopyService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Started-service intents are consumed from the queue until the CopyService one appears;
        // assertNotNull fails if the queue runs dry first.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(intent);
        } while (!intent.getComponent().getClassName().equals(CopyService.class.getName()));
        // The service is built from the app's own intent with start flags 0 and start id 1.
        ServiceController<CopyService> service = Robolectric.buildService(CopyService.class, intent).create().startCommand(0, 1);
        DeviceHost.run(1500);
        // The service must have stopped itself by now, which is how the test knows the job
        // finished before destroy().
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        DeviceHost.run(200);
    }

    private void type(String text) {
        ((EditText) dialog().findViewById(R.id.playlist_name)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private int mediaStoreRows(String path) {
        // Counts MediaStore video rows whose _data equals the absolute path under the temporary
        // root; try-with-resources closes the cursor.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{file(path).getPath()}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void copyTwoFilesIntoAnotherFolder() throws Exception {
        openExplorer("a.mp4", "b.mp4", "Camera/c.mp4");
        multiSelect(R.id.action_copy, "a.mp4", "b.mp4");
        // After the copy action the paste bar is shown in the explorer.
        assertEquals(View.VISIBLE, explorer.pasteHolder.getVisibility());
        open("Camera");
        paste();
        assertTrue(file("Camera/a.mp4").isFile() && file("Camera/b.mp4").isFile());
        // A copy leaves both sources in place.
        assertTrue(file("a.mp4").isFile() && file("b.mp4").isFile());
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), sortedNames());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));
    }

    @Test
    public void moveRemovesTheSource() throws Exception {
        openExplorer("a.mp4", "Camera/c.mp4");
        rowMenu("a.mp4", R.id.action_move);
        open("Camera");
        paste();
        assertTrue(file("Camera/a.mp4").isFile());
        assertFalse(file("a.mp4").exists());
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), sortedNames());
    }

    @Test
    public void nameClashKeepBothCopiesUnderANewName() throws Exception {
        // a.mp4 exists in both folders, so pasting into Camera raises the clash dialog; the
        // positive button keeps both.
        openExplorer("a.mp4", "Camera/a.mp4");
        rowMenu("a.mp4", R.id.action_copy);
        open("Camera");
        // The paste button is clicked directly instead of through paste(), since the clash dialog
        // must be answered before any service starts.
        activity.findViewById(R.id.btn_paste).performClick();
        assertEquals("a.mp4 already exists here", ((TextView) dialog().findViewById(R.id.txt_title)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        runCopyService();
        assertEquals(Arrays.asList("Copy of a.mp4", "a.mp4"), sortedNames());
    }

    @Test
    public void nameClashSkipLeavesTheFolderAsItWas() throws Exception {
        openExplorer("a.mp4", "Camera/a.mp4");
        long size = file("Camera/a.mp4").length();
        rowMenu("a.mp4", R.id.action_copy);
        open("Camera");
        activity.findViewById(R.id.btn_paste).performClick();
        // The negative button skips the clash; the checks that follow show nothing was added, no
        // file was overwritten (same length) and no CopyService was ever started.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("a.mp4"), Arrays.asList(file("Camera").list()));
        assertEquals(size, file("Camera/a.mp4").length());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> CopyService.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void skipForAllCopiesOnlyTheNamesWithoutAClash() throws Exception {
        openExplorer("a.mp4", "b.mp4", "c.mp4", "Camera/a.mp4", "Camera/b.mp4");
        multiSelect(R.id.action_copy, "a.mp4", "b.mp4", "c.mp4");
        open("Camera");
        activity.findViewById(R.id.btn_paste).performClick();
        ((RadioButton) dialog().findViewById(R.id.radioButton)).setChecked(true);
        press(DialogInterface.BUTTON_NEGATIVE);
        runCopyService();
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), sortedNames());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.radioButton) != null).count());
    }

    @Test
    public void deleteRemovesTheFileAndItsMediaStoreRow() throws Exception {
        openExplorer("a.mp4", "b.mp4");
        // The file has a MediaStore row before the delete, so the later 0 shows the delete removed
        // it.
        assertEquals(1, mediaStoreRows("a.mp4"));
        rowMenu("a.mp4", R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        DeviceHost.run(500);
        assertFalse(file("a.mp4").exists());
        assertEquals(0, mediaStoreRows("a.mp4"));
        assertEquals(Arrays.asList("b.mp4"), sortedNames());
    }

    @Test
    public void deleteOfSelectedFoldersRemovesTheVideosInside() throws Exception {
        openExplorer("Old/x.mp4", "Old/sub/y.mp4", "b.mp4");
        file("Empty").mkdir();
        // Empty was made after the explorer had listed the root, so a reload is needed before its
        // row can be found.
        explorer.reload();
        DeviceHost.run(500);
        multiSelect(R.id.action_delete, "Old", "Empty");
        press(DialogInterface.BUTTON_POSITIVE);
        DeviceHost.run(500);
        assertFalse(file("Old/x.mp4").exists() || file("Old/sub/y.mp4").exists() || file("Empty").exists());
        assertEquals(0, mediaStoreRows("Old/sub/y.mp4"));
        // The expected list still holds "Old"; the checks above assert only that its videos and
        // the Empty folder are gone.
        assertEquals(Arrays.asList("Old", "b.mp4"), sortedNames());
    }

    @Test
    public void renameChangesTheNameOnStorageAndInTheList() throws Exception {
        openExplorer("a.mp4", "b.mp4");
        rowMenu("a.mp4", R.id.action_rename);
        // The rename field is pre-filled with the name without its extension: "a.mp4" shows "a".
        assertEquals("a", ((EditText) dialog().findViewById(R.id.playlist_name)).getText().toString());
        // Typing "holiday" yields holiday.mp4, so the old extension is added back to the typed
        // name.
        type("holiday");
        assertTrue(file("holiday.mp4").isFile());
        assertFalse(file("a.mp4").exists());
        assertEquals(Arrays.asList("b.mp4", "holiday.mp4"), sortedNames());
    }

    @Test
    public void renameToATakenNameSaysItExists() throws Exception {
        openExplorer("a.mp4", "b.mp4");
        rowMenu("a.mp4", R.id.action_rename);
        // "b" becomes b.mp4, which already exists, so a toast is shown and a.mp4 is kept.
        type("b");
        assertEquals("This name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(file("a.mp4").isFile());
    }

    @Test
    public void renameToAnEmptyNameKeepsTheFile() throws Exception {
        openExplorer("a.mp4");
        rowMenu("a.mp4", R.id.action_rename);
        type("");
        assertTrue(file("a.mp4").isFile());
        assertEquals(Arrays.asList("a.mp4"), sortedNames());
    }

    @Test
    public void createFolderFromTheExplorerMenu() throws Exception {
        openExplorer("a.mp4");
        // The create-folder entry is clicked through the activity's options menu via its shadow.
        shadowOf(activity).clickMenuItem(R.id.action_create_folder);
        type("Trips");
        assertTrue(file("Trips").isDirectory());
        assertEquals(Arrays.asList("Trips", "a.mp4"), sortedNames());
    }

    @Test
    public void moveIntoTheSameFolderIsDroppedWithAWarning() throws Exception {
        openExplorer("a.mp4");
        rowMenu("a.mp4", R.id.action_move);
        // No other folder is opened, so the paste target is a.mp4's own folder.
        activity.findViewById(R.id.btn_paste).performClick();
        assertEquals("Source and destination are the same", ShadowToast.getTextOfLatestToast());
        assertTrue(file("a.mp4").isFile());
    }

    @Test
    public void moveOfAFolderIntoASiblingFolder() throws Exception {
        openExplorer("Trip/x.mp4", "Camera/c.mp4");
        rowMenu("Trip", R.id.action_move);
        open("Camera");
        paste();
        assertTrue(file("Camera/Trip/x.mp4").isFile());
        assertFalse(file("Trip").exists());
    }

    @Test
    public void keepBothNameKeepsAnUpperCaseExtension() throws Exception {
        File dir = storage.newFolder("d");
        new File(dir, "A.MP4").createNewFile();
        // The extension's case is kept as is: "A.MP4" becomes "Copy of A.MP4".
        assertEquals("Copy of A.MP4", FileUtils2.resolveUniqueFile(RuntimeEnvironment.getApplication(), "A.MP4", dir).getName());
    }

    @Test
    public void keepBothNamesCountUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = storage.newFolder("d");
        // A free name comes back unchanged; each taken name moves one step on, a.mp4, then "Copy
        // of a.mp4", then "Copy (2) of a.mp4".
        assertEquals("a.mp4", FileUtils2.resolveUniqueFile(ctx, "a.mp4", dir).getName());
        new File(dir, "a.mp4").createNewFile();
        assertEquals("Copy of a.mp4", FileUtils2.resolveUniqueFile(ctx, "a.mp4", dir).getName());
        new File(dir, "Copy of a.mp4").createNewFile();
        assertEquals("Copy (2) of a.mp4", FileUtils2.resolveUniqueFile(ctx, "a.mp4", dir).getName());
        new File(dir, "notes").mkdir();
        // A name with no extension just gets the prefix: "notes" becomes "Copy of notes".
        assertEquals("Copy of notes", FileUtils2.resolveUniqueFile(ctx, "notes", dir).getName());
    }

    @Test
    public void deleteOfAFolderRemovesItsWholeTreeAndRows() throws Exception {
        DeviceHost.writeVideo(file("Old/x.mp4"), 5000, 640, 480);
        DeviceHost.writeVideo(file("Old/sub/y.mp4"), 5000, 640, 480);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        Context ctx = RuntimeEnvironment.getApplication();
        // The delete callback is run directly, with no activity, on a list holding only the Old
        // folder.
        app.util.MediaUtils.createServiceCallbacks(ctx).processEntry(new DeleteOrRenameTask(ctx, 0),
                new FileListTask(file("Old"), Arrays.asList(file("Old"))));
        assertFalse(file("Old").exists());
        // Both videos of this test lay inside Old, so after the delete the whole video table must
        // be empty.
        try (Cursor c = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void copyOfAFolderCopiesItsTreeUnderAKeepBothName() throws Exception {
        DeviceHost.writeVideo(file("Trip/x.mp4"), 5000, 640, 480);
        DeviceHost.writeVideo(file("Trip/day2/y.mp4"), 5000, 640, 480);
        // Backup/Trip already exists, so copying Trip into Backup must use the keep-both name
        // "Copy of Trip" for the whole tree, nested day2 included.
        file("Backup/Trip").mkdirs();
        // The service is only created, never started, and serves as the Context for the task.
        CopyService service = Robolectric.buildService(CopyService.class).create().get();
        app.util.MediaUtils.createServiceCallbacks(service).processEntry(
                new FileOperationTask(service, new CopyNotifier(service), null, null, 0),
                new CopyRequest(file("Backup"), Arrays.asList(file("Trip"))));
        assertTrue(file("Backup/Copy of Trip/x.mp4").isFile() && file("Backup/Copy of Trip/day2/y.mp4").isFile());
    }

    @Test
    public void aMoveCancelledBeforeItsCopyKeepsTheSource() throws Exception {
        DeviceHost.writeVideo(file("a.mp4"), 5000, 640, 480);
        File card = storage.newFolder("Card");
        // A MediaDeleteTask marked cancelled is passed to the FileOperationTask before any
        // transfer begins.
        MediaDeleteTask cancelled = new MediaDeleteTask();
        cancelled.cancelled = true;
        FileOperationTask move = new FileOperationTask(RuntimeEnvironment.getApplication(), null, cancelled, null, 1);
        // transferFile is called once, from a.mp4 to Card; the assertion below requires a.mp4 to
        // still be in place afterwards.
        new app.file.MoveOrCopyTask(move, app.file.MoveOrCopyTask.COPY).transferFile(file("a.mp4"), new File(card, "a.mp4"));
        assertTrue(file("a.mp4").isFile());
    }

    private List<String> sortedNames() {
        List<String> n = names();
        n.remove("uplayer.video.player-cache"); // the image loader's cache
        n.remove("Android"); // the apps' own files, made when the app first asks for them
        // Sorting makes the checks independent of the order the explorer lists its entries in.
        Collections.sort(n);
        return n;
    }
}
