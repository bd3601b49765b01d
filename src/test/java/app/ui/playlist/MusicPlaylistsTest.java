/*
 * Drives the music screens through MusicScreens under Robolectric to check playlists end to end:
 * creating one from a multi-selection or from a row menu, adding songs, keeping the name's confirm
 * button disabled for an empty or already used name, renaming, reordering by drag, deleting, and
 * playing, removing and reordering inside a playlist's own screen. Most checks read the result
 * back through AppDatabase's playlist DAO and PlaylistUtils.expandPlaylists, so they cover what is
 * stored as well as what is shown.
 */
package app.ui.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.video.player.video.db.AppDatabase;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragments.MusicScreens;
import app.playlist.PlaylistUtils;
import app.playlist2.model.MediaItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class MusicPlaylistsTest {

    /**
     * Each test gets a new empty folder, which is handed to MusicScreens as the device storage
     * root.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Songs tab, row menu "add to playlist", "new", the name. */
    private static MusicScreens newPlaylist(MusicScreens m, String song, String name) {
        // Entry 0 of the "add to playlist" chooser is "New playlist" and later entries are
        // existing playlists, so pick(0) starts a new one and type() enters and confirms the name.
        return m.rowMenu(song, R.id.action_add_to_playlist).pick(0).type(R.id.playlist_name, name);
    }

    private static long[] songsOf(MusicScreens m, String name) {
        // Finds the playlist by name, then expands it to track ids in playlist order;
        // assertArrayEquals against m.ids(...) therefore checks the order too.
        long id = AppDatabase.getInstance(m.activity).playlistDao().getPlaylistIdByName(name);
        return PlaylistUtils.expandPlaylists(m.activity, new long[]{id});
    }

    private static List<String> names(MusicScreens m) {
        List<String> out = new ArrayList<>();
        // getAllPlaylists gives untyped items, so each one is cast to MediaItem; the reorder
        // assertions depend on the order of this list.
        for (Object p : AppDatabase.getInstance(m.activity).playlistDao().getAllPlaylists()) out.add(((MediaItem) p).playlistName);
        return out;
    }

    @Test
    public void createAPlaylistAndAddSongs() throws Exception {
        // A long press on Alpha opens selection mode and a tap on Gamma adds it, so two songs are
        // selected in that order.
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1).press("Alpha").tap("Gamma");
        app.fragments.SongsFragment songs = (app.fragments.SongsFragment) m.page();
        // Calls the action-mode callback directly, just as a tap on the action bar's "add to
        // playlist" item would.
        songs.actionModeCallback.onActionItemClicked(songs.actionMode, songs.actionMode.getMenu().findItem(R.id.action_add_to_playlist));
        // Lets the main looper run for 600 ms in 20 ms steps so that the chooser dialog is shown.
        DeviceHost.run(600);
        assertEquals(Arrays.asList("Playlist", "New playlist", "Cancel"), MusicScreens.dialogTexts());
        m.pick(0);
        // -1 is DialogInterface.BUTTON_POSITIVE, which stays disabled while the name field is
        // empty.
        assertFalse(((AlertDialog) MusicScreens.dialog()).getButton(-1).isEnabled());
        m.type(R.id.playlist_name, "Road");
        assertArrayEquals(m.ids("Alpha", "Gamma"), songsOf(m, "Road"));
        // pick(1) picks Road, the only existing playlist, and Beta is appended after the two songs
        // already in it.
        m.rowMenu("Beta", R.id.action_add_to_playlist).pick(1);
        assertArrayEquals(m.ids("Alpha", "Gamma", "Beta"), songsOf(m, "Road"));
        // A second new playlist named Road must be refused, so the positive button stays disabled.
        m.rowMenu("Beta", R.id.action_add_to_playlist).pick(0);
        ((android.widget.TextView) MusicScreens.dialog().findViewById(R.id.playlist_name)).setText("Road");
        assertFalse(((AlertDialog) MusicScreens.dialog()).getButton(-1).isEnabled());
        // The playlists tab lists "Recently added" first, then Road with its 3 songs.
        assertEquals(Arrays.asList("Recently added", "Road", "3 Tracks"), m.tab(4).texts());
    }

    @Test
    public void renameReorderAndDeletePlaylists() throws Exception {
        // Creates Road holding Alpha and Night holding Beta from the songs tab, then opens the
        // playlists tab.
        MusicScreens m = newPlaylist(newPlaylist(new MusicScreens(storage.getRoot()).tab(1), "Alpha", "Road"), "Beta", "Night").tab(4);
        // Renaming Road to the existing name Night is refused in the same way as creating a
        // duplicate.
        m.rowMenu("Road", R.id.action_rename);
        ((android.widget.TextView) MusicScreens.dialog().findViewById(R.id.playlist_name)).setText("Night");
        assertFalse(((AlertDialog) MusicScreens.dialog()).getButton(-1).isEnabled());
        m.type(R.id.playlist_name, "Trip");
        // The renamed playlist keeps its first place in the stored order.
        assertEquals(Arrays.asList("Trip", "Night"), names(m));
        // the first long press opens the selection mode, a long press in it drags
        SwipeRecyclerFragment lists = (SwipeRecyclerFragment) m.press("Trip").page();
        // Row 0 is "Recently added", so rows 1 and 2 are Trip and Night; moving row 1 to row 2
        // swaps them, and the stored order must follow.
        MusicScreens.drag(MusicScreens.list(lists.getView()), 1, 2, 0);
        assertEquals(Arrays.asList("Night", "Trip"), names(m));
        // Selection mode is ended before the row menu is used.
        lists.actionMode.finish();
        m.pull().rowMenu("Night", R.id.action_delete).button(-1);
        assertEquals(Arrays.asList("Trip"), names(m));
        // "1 Tracks" is Trip's single song, Alpha.
        assertEquals(Arrays.asList("Recently added", "Trip", "1 Tracks"), m.texts());
        m.press("Trip");
        // Deleting from the selection mode's menu asks for confirmation and lists the selected
        // playlists numbered, here just "1. Trip".
        lists.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        DeviceHost.run(300);
        assertTrue(MusicScreens.dialogTexts().toString().contains("1. Trip"));
        m.button(-1);
        assertEquals(Arrays.asList(), names(m));
    }

    @Test
    public void rowMenuAfterReorderActsOnThatPlaylist() throws Exception {
        MusicScreens m = newPlaylist(newPlaylist(new MusicScreens(storage.getRoot()).tab(1), "Alpha", "Road"), "Beta", "Night").tab(4);
        // Moves Road below Night. The row menu opened afterwards on the row labelled Road must
        // delete Road itself, not the playlist that used to sit in that position.
        SwipeRecyclerFragment lists = (SwipeRecyclerFragment) m.press("Road").page();
        MusicScreens.drag(MusicScreens.list(lists.getView()), 1, 2, 0);
        lists.actionMode.finish();
        m.rowMenu("Road", R.id.action_delete).button(-1);
        assertEquals(Arrays.asList("Night"), names(m));
    }

    @Test
    public void playlistDetailPlaysRemovesAndReorders() throws Exception {
        MusicScreens m = newPlaylist(new MusicScreens(storage.getRoot()).tab(1), "Alpha", "Road");
        // Both picks choose Road, so it now holds Alpha, Beta and Gamma in that order.
        m.rowMenu("Beta", R.id.action_add_to_playlist).pick(1).rowMenu("Gamma", R.id.action_add_to_playlist).pick(1);
        m.tab(4).tap("Road");
        assertTrue(m.screen() instanceof PlaylistDetailFragment);
        // Rows in the detail screen show file names. Tapping one song queues the whole playlist in
        // its stored order.
        m.tap("Beta.m4a");
        assertArrayEquals(m.ids("Alpha", "Beta", "Gamma"), MusicScreens.queue());
        assertEquals(1, app.media.actions.MusicUtils.playbackService.getQueueLength());
        // Removing a song from the playlist drops only that song from the stored list.
        m.rowMenu("Gamma.m4a", R.id.action_remove);
        assertArrayEquals(m.ids("Alpha", "Beta"), songsOf(m, "Road"));
        // The detail list has no leading "Recently added" row, so positions 0 and 1 are Alpha and
        // Beta; the drag swaps them.
        MusicScreens.drag(MusicScreens.list(m.page().getView()), 0, 1, androidx.media.R.id.icon);
        assertArrayEquals(m.ids("Beta", "Alpha"), songsOf(m, "Road"));
        m.activity.onBackPressed();
        DeviceHost.run(300);
        // "Recently added" opens a DetailsFragment, which still lists Gamma after it was removed
        // from Road.
        m.tap("Recently added");
        assertTrue(m.screen() instanceof app.fragments.DetailsFragment);
        assertTrue(m.texts().containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
    }
}
