/*
 * Drives the play queue screen under Robolectric. A tap on Alpha in the music tabs leaves three
 * songs queued, and then the queue activity is built. Each test works its list, toolbar menu,
 * drag-drop listener and selection mode, then checks both the rows shown and the playback
 * service's queue. Each step is followed by DeviceHost.run so that posted work settles before the
 * next assertion. MusicScreens supplies the library on the temporary folder and reads rows and
 * queue ids back, and the private menu helper fires one toolbar item.
 */
package android.video.player.audio.activ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import app.fragments.MusicScreens;
import app.fragments.QueueFragment;
import app.media.actions.MusicUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class QueueScreenTest {

    /**
     * A fresh root for each test, handed to MusicScreens as the storage it works in.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void queueScreenListsPlaysRemovesAndClears() throws Exception {
        // Tab 1 plus a tap on Alpha starts playback, which fills the queue that the screen lists
        // below.
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1).tap("Alpha");
        Activity_queue screen = Robolectric.buildActivity(Activity_queue.class).setup().get();
        DeviceHost.run(800);
        ListView list = screen.findViewById(android.R.id.list);
        // Each row contributes three texts in order: title, "<unknown>" and duration, e.g. 3:20
        // for Alpha.
        assertEquals(Arrays.asList("Alpha", "<unknown>", "3:20", "Beta", "<unknown>", "0:30", "Gamma", "<unknown>", "1:40"),
                MusicScreens.texts(list, new ArrayList<>()));
        // Row 0 carries the play indicator because Alpha is the song that was tapped.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.play_indicator).getVisibility());
        // Clicking row 2 (Gamma) moves playback there, and the indicator follows to row 2.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        DeviceHost.run(600);
        assertEquals(2, MusicUtils.playbackService.getQueueLength());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.play_indicator).getVisibility());
        // The fragment is fetched to reach its action mode and callback, which the long click
        // below opens.
        QueueFragment queue = (QueueFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // A long click on Alpha opens selection mode, and the item click on row 1 adds Beta, so
        // two rows are selected.
        list.getChildAt(0).performLongClick();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Invokes the Remove handler directly with the open mode and its menu item, removing Alpha
        // and Beta together.
        queue.actionCallback.onActionItemClicked(queue.actionMode, queue.actionMode.getMenu().findItem(R.id.action_remove));
        DeviceHost.run(600);
        // Only Gamma is left, both in the service's queue and as the single listed row.
        assertArrayEquals(m.ids("Gamma"), MusicScreens.queue());
        assertEquals(Arrays.asList("Gamma", "<unknown>", "1:40"), MusicScreens.texts(list, new ArrayList<>()));
    }

    /**
     * Presses one toolbar menu item by id. Invalidating and running 100 ms first rebuilds the menu
     * so the item can be found. The 600 ms afterwards lets the action take effect before the
     * caller asserts.
     */
    private static void menu(Activity_queue screen, int item) {
        screen.invalidateOptionsMenu();
        DeviceHost.run(100);
        ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        DeviceHost.run(600);
    }

    @Test
    public void queueIsDraggedSavedShuffledAndCleared() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1).tap("Alpha");
        Activity_queue screen = Robolectric.buildActivity(Activity_queue.class).setup().get();
        DeviceHost.run(800);
        ListView list = screen.findViewById(android.R.id.list);
        // what the list does when a row is dropped: row 0 dragged down onto row 2
        java.lang.reflect.Field drop = com.mobeta.android.dslv.DragSortListView.class.getDeclaredField("mDropListener");
        // The listener field is private, so reflection opens it. Calling drop(0, 2) directly
        // avoids simulating a touch drag.
        drop.setAccessible(true);
        ((com.mobeta.android.dslv.DragSortListView.DropListener) drop.get(list)).drop(0, 2);
        DeviceHost.run(600);
        // Moving index 0 to index 2 shifts the others up: Alpha, Beta, Gamma becomes Beta, Gamma,
        // Alpha.
        assertArrayEquals(m.ids("Beta", "Gamma", "Alpha"), MusicScreens.queue());
        // Reads the line1 title of each of the three visible rows to confirm the list was redrawn
        // in the new order.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), Arrays.asList(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.line1)).getText().toString(),
                ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.line1)).getText().toString(), ((android.widget.TextView) list.getChildAt(2).findViewById(R.id.line1)).getText().toString()));
        menu(screen, R.id.action_save_playlist);
        // Picks entry 0 in the save flow and types "Queue" as the playlist name.
        m.pick(0).type(R.id.playlist_name, "Queue");
        long id = android.video.player.video.db.AppDatabase.getInstance(screen).playlistDao().getPlaylistIdByName("Queue");
        // The saved playlist keeps the dragged order, not the original one.
        assertArrayEquals(m.ids("Beta", "Gamma", "Alpha"), app.playlist.PlaylistUtils.expandPlaylists(screen, new long[]{id}));
        menu(screen, R.id.action_shuffle);
        // The shuffle item turns the service's shuffle mode to 1.
        assertEquals(1, MusicUtils.playbackService.getShuffleMode());
        menu(screen, R.id.action_clear_playlist);
        // Clear empties the service's queue and leaves the list with no child rows.
        assertEquals(0, MusicScreens.queue().length);
        assertEquals(0, list.getChildCount());
    }
}
