/*
 * Robolectric tests that drive the music screens the way a user would, through the MusicScreens
 * helper, and check what is shown, what the playback service queues, and which files and
 * preferences change. Each test that builds MusicScreens starts a new device on the temporary
 * folder: songs Alpha (200 s) and Beta (30 s) in Music/Rock and Gamma (100 s) in Music/Jazz, then
 * MainActivity on its audio screen. After every action that starts work the tests call
 * DeviceHost.run, as the helper's own methods do, before asserting. The last few tests call
 * MyApplication and MusicUtils directly, without any screens.
 */
package app.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.video.player.cutter.CutterTest;
import android.video.player.MyApplication;
import android.widget.PopupMenu;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.actions.MusicUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, content
 * resolvers and shared preferences work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so files written,
     * renamed or deleted by one test never reach the next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private static List<String> list(String... s) {
        return Arrays.asList(s);
    }

    /** The song titles of the shown list, in order. */
    private static List<String> songs(MusicScreens m) {
        // Keeps only the four fixture titles, in the order the view tree yields them, which drops
        // album, artist, count and header texts; for example ["Alpha", "<unknown>", "Beta"] gives
        // ["Alpha", "Beta"].
        List<String> out = new ArrayList<>();
        // The match is exact, so a text such as "Alpha Band" or "Alpha.m4a" is not counted as a
        // song.
        for (String t : m.texts()) if (list("Alpha", "Beta", "Gamma", "Delta").contains(t)) out.add(t);
        return out;
    }

    /** Each part sorted (rows of equal sort key come in storage order). */
    @SafeVarargs
    private static List<String> sorted(List<String>... parts) {
        // Sorts each part on its own and keeps the parts in the given order, so a test can fix the
        // order of groups but not the order inside one; parts [Gamma] and [Beta, Alpha] give
        // [Gamma, Alpha, Beta].
        List<String> out = new ArrayList<>();
        for (List<String> p : parts) {
            List<String> s = new ArrayList<>(p);
            java.util.Collections.sort(s);
            out.addAll(s);
        }
        return out;
    }

    @Test
    public void tabsFollowTheSavedOrderAndListTheLibrary() throws Exception {
        // This saved order lists 11 before 1 and has 30 where the default has 31; the expected
        // titles start with Songs and have no folder tab, which tab 3 shows under the default
        // order.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_dragordrn", "11,1,21,30,41,51,61,71").commit();
        MusicScreens m = new MusicScreens(storage.getRoot());
        AudioTabsFragment tabs = (AudioTabsFragment) m.screen();
        assertEquals(list("Songs", "Album", "Artist", "Playlist", "Recently added", "Genres", "Short tracks"),
                MusicScreens.texts(tabs.tabLayout, new ArrayList<>()));
        // Tab 0 is Songs here, so all three fixture songs show, in title order.
        assertEquals(list("Alpha", "Beta", "Gamma"), songs(m));
        assertEquals(list("Jazz", "<unknown>", "Rock", "<unknown>"), m.tab(1).texts());
        assertEquals(list("<unknown>", "3 Tracks   2 Album"), m.tab(2).texts());
        // Recently added lists newest first, and MusicScreens writes Gamma last and Alpha first.
        assertEquals(list("Gamma", "Beta", "Alpha"), songs(m.tab(4)));
        // Only Beta, at 30 s, counts as short; Alpha is 200 s and Gamma 100 s.
        assertEquals(list("Beta"), songs(m.tab(6)));
    }

    @Test
    public void aTaggedSongShowsItsOwnTitleArtistAlbumAndGenre() throws Exception {
        File song = new File(storage.getRoot(), "Music/sunrise.mp3");
        song.getParentFile().mkdirs();
        // With ffmpeg's lavfi input, sine=d=1 makes one second of tone, and the four -metadata
        // options write the tags the screens must read back; the file exists before MusicScreens
        // scans the folder.
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-metadata", "title=Sunrise Song",
                "-metadata", "artist=Alpha Band", "-metadata", "album=Morning", "-metadata", "genre=Pop", song.getPath());
        MusicScreens m = new MusicScreens(storage.getRoot());
        // The sublist indices pick the rows of the tagged song from among the fixture rows on each
        // tab.
        assertEquals(list("Morning", "Alpha Band"), m.texts().subList(2, 4));
        assertEquals(list("Sunrise Song", "Alpha Band | Morning"), m.tab(1).texts().subList(9, 11));
        assertEquals(list("Alpha Band", "1 Tracks   1 Album"), m.tab(2).texts().subList(2, 4));
        assertEquals(list("Pop", "1 Songs"), m.tab(6).texts().subList(0, 2));
    }

    @Test
    public void sortMenuReordersTheSongs() throws Exception {
        // Each menu call acts on the same screen, so every expectation builds on the previous
        // state: duration ascending gives 30, 100, 200 s; toggling ascending reverses that;
        // switching to title keeps the reversed direction, giving Z to A.
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1);
        assertEquals(list("Beta", "Gamma", "Alpha"), songs(m.menu(R.id.action_duration)));
        assertEquals(list("Alpha", "Gamma", "Beta"), songs(m.menu(R.id.action_ascending)));
        assertEquals(list("Gamma", "Beta", "Alpha"), songs(m.menu(R.id.action_title)));
    }

    @Test
    public void tappingASongPlaysTheListFromThere() throws Exception {
        // Tapping Beta loads the whole shown list into the queue, not just Beta.
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1).tap("Beta");
        assertArrayEquals(m.ids("Alpha", "Beta", "Gamma"), MusicScreens.queue());
        // As the duplicates test also uses it, this value indexes the queue at the tapped song,
        // and 1 is Beta's place in Alpha, Beta, Gamma.
        assertEquals(1, MusicUtils.playbackService.getQueueLength());
    }

    @Test
    public void rowMenuActsOnItsSong() throws Exception {
        // Play replaces the queue with Gamma alone; add to queue then appends Alpha after it.
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1).rowMenu("Gamma", R.id.action_play);
        assertArrayEquals(m.ids("Gamma"), MusicScreens.queue());
        m.rowMenu("Alpha", R.id.action_add_to_queue);
        assertArrayEquals(m.ids("Gamma", "Alpha"), MusicScreens.queue());
        m.rowMenu("Beta", R.id.action_details);
        assertTrue(MusicScreens.dialogTexts().toString(), MusicScreens.dialogTexts().contains("Beta"));
    }

    @Test
    public void songMenuOpensCutterTagEditorShareRingtoneAndDeletes() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1);
        Object[][] screens = {{R.id.action_cut, "android.video.player.cutter.AudioEditor"},
                {R.id.action_edit_tag, Activity_EditTagName}, {R.id.action_send, Intent.ACTION_CHOOSER}};
        for (Object[] s : screens) {
            // Each iteration opens the row menu again and takes the next started activity, so the
            // three checks do not see each other's intents.
            Intent started = shadowOf(m.rowMenu("Gamma", (Integer) s[0]).activity).getNextStartedActivity();
            // A chooser intent has no component, so its action is compared; the other two are
            // compared by class name.
            assertEquals(s[1], started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
        }
        Intent edit = shadowOf(m.rowMenu("Gamma", R.id.action_edit_tag).activity).getNextStartedActivity();
        assertEquals(new File(storage.getRoot(), "Music/Jazz/Gamma.m4a").getPath(), edit.getStringExtra("song_PATH"));
        // The ringtone confirmation is dismissed afterwards, so that dialog() then returns the
        // delete confirmation and not this one.
        m.rowMenu("Gamma", R.id.action_ringtone);
        assertEquals(list("Set as ringtone", "Gamma.m4a", "Cancel", "OK"), MusicScreens.dialogTexts());
        MusicScreens.dialog().dismiss();
        // -1 is DialogInterface.BUTTON_POSITIVE, the dialog's OK.
        m.rowMenu("Gamma", R.id.action_delete).button(-1);
        DeviceHost.run(600);
        assertTrue(!new File(storage.getRoot(), "Music/Jazz/Gamma.m4a").exists());
        // The same list drops Gamma with no refresh.
        assertEquals(list("Alpha", "Beta"), songs(m));
    }

    /**
     * A static field may be declared below the test methods that read it.
     */
    private static final String Activity_EditTagName = "android.video.player.audio.activ.Activity_EditTag";

    @Test
    public void multiSelectActsOnTheChosenSongs() throws Exception {
        // A long press on Alpha starts selection and a tap on Gamma adds it, so the action mode
        // holds two songs.
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1).press("Alpha").tap("Gamma");
        SongsFragment songs = (SongsFragment) m.page();
        // The callback is called directly, as a toolbar tap on the action mode's play item would.
        songs.actionModeCallback.onActionItemClicked(songs.actionMode, songs.actionMode.getMenu().findItem(R.id.action_play));
        DeviceHost.run(600);
        assertArrayEquals(m.ids("Alpha", "Gamma"), MusicScreens.queue());
        // Running the action ends selection mode and clears the fragment's field.
        assertNull(songs.actionMode);
    }

    /**
     * The album, artist, folder and genre lists may queue songs in their own order, so queue and
     * ids are both sorted before comparing.
     */
    private static long[] sortedQueue() throws Exception {
        long[] q = MusicScreens.queue();
        Arrays.sort(q);
        return q;
    }

    private long[] sortedIds(MusicScreens m, String... titles) {
        long[] ids = m.ids(titles);
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void everyListsRowMenuAndSelectionActOnItsSongs() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        ContentValues genre = new ContentValues();
        genre.put("genre", "Swing");
        // Every song except Beta gets the genre Swing, giving the genre tab a row that holds
        // exactly Alpha and Gamma.
        m.activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, genre, "title != ?", new String[]{"Beta"});
        // tab, row, its songs, second row to select (or none), songs of both
        Object[][] lists = {{0, "Rock", list("Alpha", "Beta"), "Jazz", list("Alpha", "Beta", "Gamma")},
                {2, "<unknown>", list("Alpha", "Beta", "Gamma"), null, list("Alpha", "Beta", "Gamma")},
                {3, "Music", list("Alpha", "Beta", "Gamma"), null, list("Alpha", "Beta", "Gamma")},
                {5, "Gamma", list("Gamma"), "Beta", list("Beta", "Gamma")},
                {6, "Swing", list("Alpha", "Gamma"), null, null},
                {7, "Beta", list("Beta"), null, list("Beta")}};
        // Under the default order tab 0 is albums, 2 artists, 3 folders, 5 recently added, 6
        // genres and 7 short tracks.
        for (Object[] l : lists) {
            m.tab((Integer) l[0]).rowMenu((String) l[1], R.id.action_play);
            assertArrayEquals(l[1].toString(), sortedIds(m, ((List<String>) l[2]).toArray(new String[0])), sortedQueue());
            // The genre row has no expected combined queue, so it checks only that play queues its
            // own songs.
            if (l[4] == null) continue;
            m.press((String) l[1]);
            if (l[3] != null) m.tap((String) l[3]);
            // This page takes its selection actions from the toolbar menu; the other pages expose
            // a public actionMode field, read by reflection.
            if (m.page() instanceof TrackListFragment2) {
                m.menu(R.id.action_add_to_queue);
            } else {
                ((androidx.appcompat.view.ActionMode) m.page().getClass().getField("actionMode").get(m.page()))
                        .getMenu().performIdentifierAction(R.id.action_add_to_queue, 0);
                DeviceHost.run(600);
            }
            // Add to queue appends to what play just queued, so duplicates are kept; for Rock plus
            // Jazz the queue holds Alpha, Beta and then Alpha, Beta, Gamma, five ids.
            List<String> both = new ArrayList<>((List<String>) l[2]);
            both.addAll((List<String>) l[4]);
            assertArrayEquals(l[1].toString(), sortedIds(m, both.toArray(new String[0])), sortedQueue());
        }
    }

    @Test
    public void pullToRefreshShowsNewSongs() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(1);
        // The file is written after the songs list has loaded, so Delta can only show once the
        // pull rescans.
        DeviceHost.writeVideo(new File(storage.getRoot(), "Music/New/Delta.m4a"), 1000, 0, 0);
        assertEquals(list("Alpha", "Beta", "Delta", "Gamma"), songs(m.pull()));
    }

    @Test
    public void pullToRefreshListsEachGenreOnce() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        ContentValues genre = new ContentValues();
        genre.put("genre", "Swing");
        // A null selection gives every song the same genre, so a single Swing row is expected.
        m.activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, genre, null, null);
        List<String> shown = m.tab(6).texts();
        // Two pulls in a row must leave the same rows, with no second Swing entry.
        assertEquals(shown, m.pull().pull().texts());
    }

    @Test
    public void albumOpensItsSongsAndShufflesThemAll() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot()).tap("Rock");
        assertTrue(m.screen() instanceof DetailsFragment);
        // Within the album the two songs may come in storage order, so only the set is checked.
        assertEquals(list("Alpha", "Beta"), sorted(songs(m)));
        // a row menu click that arrives after its row has left the list opens nothing
        ((DetailsFragment) m.screen()).onMenuClick(m.row("Beta"), 2);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // Shuffle queues every song of the album in random order, hence the sort before comparing.
        m.activity.findViewById(R.id.shufle_hol).performClick();
        DeviceHost.run(600);
        long[] queue = MusicScreens.queue();
        Arrays.sort(queue);
        long[] rock = m.ids("Alpha", "Beta");
        Arrays.sort(rock);
        assertArrayEquals(rock, queue);
        assertEquals(1, MusicUtils.playbackService.getShuffleMode());
        // Back leaves the details screen and returns to the tabs.
        m.activity.onBackPressed();
        DeviceHost.run(300);
        assertTrue(m.screen() instanceof AudioTabsFragment);
    }

    @Test
    public void artistAndGenreOpenTheirSongs() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        ContentValues genre = new ContentValues();
        genre.put("genre", "Swing");
        m.activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, genre, "title != ?", new String[]{"Beta"});
        m.tab(2).tap("<unknown>");
        // Gamma must come first in the artist's list, while Alpha and Beta may come in either
        // order.
        assertEquals(list("Gamma", "Alpha", "Beta"), sorted(songs(m).subList(0, 1), songs(m).subList(1, 3)));
        m.activity.onBackPressed();
        DeviceHost.run(300);
        // Beta has no genre, so only the Swing row shows, counting Alpha and Gamma.
        assertEquals(list("Swing", "2 Songs"), m.tab(6).texts());
        m.tap("Swing");
        assertTrue(m.screen() instanceof DetailsFragment);
        assertEquals(list("Alpha", "Gamma"), sorted(songs(m)));
    }

    @Test
    public void musicFoldersBrowseExcludeIncludePinAndRename() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(3);
        // "..." is the row for going up a level; at the top only the Music folder is listed.
        assertEquals(list("...", "Music"), m.texts());
        assertEquals(list("...", "Jazz", "Rock"), m.tap("Music").texts());
        m.rowMenu("Jazz", R.id.action_exclude);
        String jazz = new File(storage.getRoot(), "Music/Jazz").getAbsolutePath();
        // Excluding stores the folder's absolute path.
        assertEquals(list(jazz), MusicUtils.getExcludedDirs(m.activity));
        // The songs tab must be pulled before it drops Gamma.
        assertEquals(list("Alpha", "Beta"), songs(m.tab(1).pull()));
        m.tab(3).tap("Jazz"); // an excluded folder opens its include menu
        PopupMenu include = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(include).getOnMenuItemClickListener().onMenuItemClick(include.getMenu().findItem(R.id.action_include));
        DeviceHost.run(300);
        assertEquals(0, MusicUtils.getExcludedDirs(m.activity).size());
        // Pinning from the "..." row saves the folder being shown, Music, under the key read
        // below; the default "--" makes a missing value fail the check.
        m.row("...").findViewById(R.id.img_sticky).performClick();
        DeviceHost.run(300);
        assertEquals(new File(storage.getRoot(), "Music").getAbsolutePath(),
                m.activity.getSharedPreferences("aby", 0).getString("STICKDPATH", "--"));
        assertEquals(list("...", "Alpha.m4a", "Beta.m4a"), m.tap("Rock").texts());
        // Tapping a file plays its folder from that file, as tapping in the songs tab does.
        m.tap("Beta.m4a");
        assertArrayEquals(m.ids("Alpha", "Beta"), MusicScreens.queue());
        assertEquals(1, MusicUtils.playbackService.getQueueLength());
        // The rename dialog's text field is typed into and confirmed, and the file on disk must
        // take the new name.
        m.rowMenu("Beta.m4a", R.id.action_rename).type(R.id.playlist_name, "Bravo");
        assertTrue(new File(storage.getRoot(), "Music/Rock/Bravo.m4a").exists());
        assertEquals(list("...", "Alpha.m4a", "Bravo.m4a"), m.texts());
    }

    @Test
    public void aFolderWhoseSongsWereDeletedLeavesTheFolderList() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot()).tab(3);
        assertEquals(list("...", "Jazz", "Rock"), m.tap("Music").texts());
        // Deleting Gamma empties Music/Jazz, so the folder list should drop Jazz.
        m.tab(1).rowMenu("Gamma", R.id.action_delete).button(-1);
        DeviceHost.run(600);
        // The folder tab is still inside Music, so its rows are that folder's children.
        assertEquals(list("...", "Rock"), m.tab(3).texts());
    }

    @Test
    public void searchLeavesOutExcludedFolders() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        MusicUtils.toggleExcludedDir(m.activity, new File(storage.getRoot(), "Music/Jazz").getAbsolutePath());
        // "a" matches all three titles, so only the exclusion of Jazz can keep Gamma out of the
        // queue.
        MusicUtils.handleSearchIntent(m.activity, new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "a"));
        DeviceHost.run(600);
        assertArrayEquals(sortedIds(m, "Alpha", "Beta"), sortedQueue());
    }

    @Test
    public void duplicatesListSongsWithTheSameContent() throws Exception {
        File root = storage.getRoot();
        // MusicScreens writes Alpha again with these same arguments, so the copy made now matches
        // Alpha's content after setup.
        DeviceHost.writeVideo(new File(root, "Music/Rock/Alpha.m4a"), 200000, 0, 0);
        Files.createDirectories(new File(root, "Backup").toPath());
        Files.copy(new File(root, "Music/Rock/Alpha.m4a").toPath(), new File(root, "Backup/Copy.m4a").toPath());
        MusicScreens m = new MusicScreens(root);
        m.activity.handleMenuAction(R.id.action_duplicate);
        DeviceHost.run(300);
        // Picks the first entry of the dialog that the duplicate action opens.
        m.pick(0);
        DeviceHost.run(1500);
        assertTrue(m.screen() instanceof DuplicateFragment);
        assertTrue(m.texts().toString(), m.texts().containsAll(list("Alpha", "Copy")));
        // Gamma has other content, so it must not be listed.
        assertTrue(!m.texts().contains("Gamma"));
        m.tap("Copy");
        // The queue entry at the index the service reports must be the tapped Copy.
        assertArrayEquals(m.ids("Copy"), new long[]{MusicScreens.queue()[MusicUtils.playbackService.getQueueLength()]});
    }

    @Test
    public void mp3CutterListOpensTheCutter() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        m.activity.handleMenuAction(R.id.action_mp3cutter);
        DeviceHost.run(600);
        assertTrue(m.screen() instanceof AlbumFragment);
        assertEquals(list("Alpha", "Beta", "Gamma"), songs(m));
        m.tap("Gamma");
        // Tapping a song hands its path to the cutter in the "url" extra.
        Intent cut = shadowOf(m.activity).getNextStartedActivity();
        assertEquals(new File(storage.getRoot(), "Music/Jazz/Gamma.m4a").getPath(), cut.getStringExtra("url"));
        // A long press opens a preview instead of starting selection.
        m.press("Beta");
        assertEquals("android.video.player.audio.activ.Audio_preview", shadowOf(m.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabOrderFallsBackToTheDefaultForBadValues() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // No activity is built here, so the static preferences are set by hand for getTabOrder to
        // read.
        MyApplication.preferences = prefs;
        int[] all = {1, 11, 21, 31, 41, 51, 61, 71};
        // With nothing saved, the default order of eight values comes back.
        assertArrayEquals(all, MyApplication.getTabOrder());
        prefs.edit().putString("key_dragordrn", "11,1,21").commit();
        // Three values are too few, so the default is returned.
        assertArrayEquals(all, MyApplication.getTabOrder());
        prefs.edit().putString("key_dragordrn", "11,x,21,31,41,51,61,71").commit();
        // A value that is not a number also gives the default.
        assertArrayEquals(all, MyApplication.getTabOrder());
        prefs.edit().putString("key_dragordrn", "70,1,11,21,31,41,51,60").commit();
        // Eight numbers are kept as saved, even values absent from the default.
        assertArrayEquals(new int[]{70, 1, 11, 21, 31, 41, 51, 60}, MyApplication.getTabOrder());
    }

    @Test
    public void sortOrdersAreKeptPerList() {
        androidx.fragment.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).get();
        // Keys 99, 100 and 101 each have their own default sort column.
        assertEquals("title", MusicUtils.getSortOrder(a, 99));
        assertEquals("artist", MusicUtils.getSortOrder(a, 100));
        assertEquals("album", MusicUtils.getSortOrder(a, 101));
        MusicUtils.saveSortOrder(a, 101, "numsongs");
        MusicUtils.saveSortOrder(a, 7, "duration");
        assertEquals("numsongs", MusicUtils.getSortOrder(a, 101));
        // Saving for keys 101 and 7 leaves key 99 at its default.
        assertEquals("title", MusicUtils.getSortOrder(a, 99));
        assertNull(MusicUtils.getSortOrder(a, 7));
    }

    @Test
    public void excludedFoldersToggleAndFilterEverythingBelowThem() {
        androidx.fragment.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).get();
        // Before any toggle there is no stored list at all, not an empty one.
        assertNull(MusicUtils.getExcludedDirs(a));
        MusicUtils.toggleExcludedDir(a, "/sd/Music/Jazz");
        // The apostrophe tests quoting in the SQL filter built below.
        MusicUtils.toggleExcludedDir(a, "/sd/It's");
        assertEquals(list("/sd/Music/Jazz", "/sd/It's"), MusicUtils.getExcludedDirs(a));
        StringBuilder where = new StringBuilder("is_music=1");
        MusicUtils.appendExclusionFilter(a, where, true);
        // Each folder adds "_data NOT LIKE 'dir/%'", so only paths below it match and a sibling
        // such as Music/Jazz2 stays listed; the apostrophe is doubled, making It's become 'It''s'.
        assertEquals("is_music=1 AND _data NOT LIKE '/sd/Music/Jazz/%' AND _data NOT LIKE '/sd/It''s/%'", where.toString());
        // Toggling a path a second time removes it.
        MusicUtils.toggleExcludedDir(a, "/sd/Music/Jazz");
        MusicUtils.toggleExcludedDir(a, "/sd/It's");
        where.setLength(0);
        MusicUtils.appendExclusionFilter(a, where, false);
        // With no excluded folders nothing is appended.
        assertEquals("", where.toString());
        assertEquals(0, MusicUtils.getExcludedDirs(a).size());
    }
}
