/*
 * Robolectric tests of the main activity's start-up and drawer navigation. Each test seeds a
 * temporary storage root with three videos in two folders and starts the activity with or without
 * storage permission. Results are read from the fragment in the body container and from the
 * visible texts of the views. The helpers walk the view tree and the drawer list, advancing fake
 * time after each step so posted fragment switches complete.
 */
package android.video.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import drawer.SdPermissionFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity start(boolean grant) throws Exception {
        File root = storage.getRoot();
        // Movies gets two videos and Camera gets one, which produces the "2 Video" and "1 Video"
        // counts the first test expects.
        DeviceHost.writeVideo(new File(root, "Movies/holiday.mp4"), 65000, 1280, 720);
        DeviceHost.writeVideo(new File(root, "Movies/party.mp4"), 125000, 1920, 1080);
        DeviceHost.writeVideo(new File(root, "Camera/clip1.mp4"), 5000, 640, 480);
        DeviceHost.setUp(root.toPath(), grant);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 800 ms of fake time lets the start-up work the activity posts finish before a test
        // inspects it.
        DeviceHost.run(800);
        return controller.get();
    }

    private static List<String> texts(View v, List<String> out) {
        // Hidden subtrees are skipped entirely, so only what a user could see is listed, in
        // depth-first order. An invisible parent hides its children even when they are marked
        // visible.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static Fragment screen(MainActivity activity) {
        // The fragment in the body container is the current top-level screen, which is where
        // FragmentSwitchTask places it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static void clickDrawerEntry(MainActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled to before it is read. A RecyclerView binds holders only near
            // the visible range, and findViewHolderForAdapterPosition returns null for positions
            // outside it.
            list.scrollToPosition(i);
            DeviceHost.run(20);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row, new ArrayList<>()).contains(title)) {
                row.performClick();
                DeviceHost.run(600);
                return;
            }
        }
        // If no row contains the title, the test fails with the missing entry's name.
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void startShowsTheVideoFoldersWithTheirCounts() throws Exception {
        MainActivity activity = start(true);
        assertTrue(screen(activity) instanceof app.library.AudioTabsFragment);
        // The folder list fills in later, so time is run until Camera appears. The assertions rely
        // on each folder's count text directly following its name in depth-first order, for
        // example Movies followed by "2 Video".
        DeviceHost.runUntil(() -> texts(activity.findViewById(R.id.container_body), new ArrayList<>()).contains("Camera"));
        List<String> shown = texts(activity.findViewById(R.id.container_body), new ArrayList<>());
        int movies = shown.indexOf("Movies");
        int camera = shown.indexOf("Camera");
        assertTrue(shown.toString(), movies >= 0 && camera >= 0);
        assertEquals("2 Video", shown.get(movies + 1));
        assertEquals("1 Video", shown.get(camera + 1));
    }

    @Test
    public void withoutPermissionItAsksForItAndShowsThePermissionScreen() throws Exception {
        MainActivity activity = start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // The permission request must carry code 123 while the permission screen fills the body.
        assertEquals(123, request.requestCode);
        assertTrue(screen(activity) instanceof SdPermissionFragment);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackReturnsToTheVideos() throws Exception {
        MainActivity activity = start(true);
        clickDrawerEntry(activity, activity.getString(R.string.audio));
        assertTrue(screen(activity) instanceof app.fragments.AudioTabsFragment);
        Context app = RuntimeEnvironment.getApplication();
        // Choosing Audio stores the menu id R.id.action_audio under svdfrag2, and the last test
        // relies on that value to restore the screen.
        assertEquals(R.id.action_audio, androidx.preference.PreferenceManager
                .getDefaultSharedPreferences(app).getInt("svdfrag2", 0));

        clickDrawerEntry(activity, activity.getString(R.string.mp3cutter));
        assertTrue(screen(activity) instanceof app.fragments.AlbumFragment);

        // Back from the cutter's album screen returns to the start screen,
        // app.library.AudioTabsFragment, not to the audio screen opened before it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceHost.run(300);
        assertTrue(screen(activity) instanceof app.library.AudioTabsFragment);
    }

    @Test
    public void drawerEntriesOpenTheirDialogs() throws Exception {
        MainActivity activity = start(true);
        clickDrawerEntry(activity, activity.getString(R.string.duplicate));
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(texts(chooser.getWindow().getDecorView(), new ArrayList<>()).contains(activity.getString(R.string.video)));
        chooser.dismiss();

        clickDrawerEntry(activity, activity.getString(R.string.locked));
        // This entry is checked through the tag its fragment is added under, rather than through
        // ShadowDialog.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));

        clickDrawerEntry(activity, activity.getString(R.string.network_stream));
        android.app.Dialog link = ShadowDialog.getLatestDialog();
        assertTrue(texts(link.getWindow().getDecorView(), new ArrayList<>()).contains(activity.getString(R.string.enteraddrs)));
        link.dismiss();

        clickDrawerEntry(activity, activity.getString(R.string.settings));
        assertTrue(screen(activity) instanceof app.fragments.SettingsFragment);
    }

    @Test
    public void theLastChosenScreenComesBackOnTheNextStart() throws Exception {
        MainActivity first = start(true);
        clickDrawerEntry(first, first.getString(R.string.audio));
        // A second activity built in the same test reads the same default preferences, so it must
        // reopen the audio screen chosen in the first.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(300);
        assertTrue(screen(second) instanceof app.fragments.AudioTabsFragment);
    }
}
