/*
 * Robolectric tests of the rules the media lists follow: folder sort codes, the video sort order
 * read from preferences, folder discovery with hidden and excluded directories, the stamp on
 * locked names, and the size-limit parse. Two helpers build FolderItem rows and turn a sorted list
 * into names, showing a row with no folder as "last". All tests share the application context and
 * a temporary storage root.
 */
package app.media.files;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.video.player.video.obj.MediaWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.lock.LockHelper;
import app.model.FolderInfo;
import app.model.FolderItem;
import app.model.LastPlayed;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

/** The rules the video lists rest on: sort orders, hidden folders, locked names. */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The path is "/s/" plus the name, and count and date go straight into FolderInfo, so each
     * sort key gets a distinct value from the arguments.
     */
    static FolderItem folder(String name, int count, long date) {
        return new FolderItem(new FolderInfo(name, "/s/" + name, count, 0, date, false));
    }

    static List<String> names(List<FolderItem> items) {
        List<String> out = new ArrayList<>();
        // A row with no folder, such as the LastPlayed row, is named "last" so its position shows
        // in the string.
        for (FolderItem i : items) out.add(i.folder == null ? "last" : i.folder.name);
        return out;
    }

    @Test
    public void foldersSortByNameDateOrCountEvenCodesAscendingWithTheLastPlayedRowFirst() {
        List<FolderItem> items = new ArrayList<>(Arrays.asList(folder("b", 1, 30), new FolderItem(new LastPlayed(0, 0, "/x")),
                folder("A", 3, 10), folder("c", 2, 20)));
        int[][] orders = {{100}, {101}, {102}, {103}, {104}, {105}};
        // Reading the expected lists: 100 and 101 order by name, 102 and 103 by date (A 10, c 20,
        // b 30), and 104 and 105 by count (b 1, c 2, A 3). Even codes sort ascending and odd codes
        // descending, and "last" stays first in every case.
        String[] expected = {"[last, A, b, c]", "[last, c, b, A]", "[last, A, c, b]", "[last, b, c, A]", "[last, b, c, A]", "[last, A, c, b]"};
        for (int i = 0; i < orders.length; i++) {
            // Each pass sorts the list left by the previous pass, so each result must not depend
            // on the order it starts from.
            Collections.sort(items, new MediaSortComparator(orders[i][0], 2));
            assertEquals(expected[i], names(items).toString());
        }
    }

    @Test
    public void videosSortByTheSavedOrderOfTheFolderList() throws Exception {
        File dir = storage.newFolder("v");
        // Only b.mp4 is written to disk; a.mp4 is a path with no file behind it, and the
        // comparator still has to place it.
        MediaWrapper a = new MediaWrapper(DeviceHost.writeVideo(new File(dir, "b.mp4"), 1, 1, 1).getPath());
        MediaWrapper b = new MediaWrapper(new File(dir, "a.mp4").getPath());
        a.dateModified = 1;
        // b comes first both by name (its file is a.mp4) and by the newer date (2 against 1), so
        // the first assertion holds under either key.
        b.dateModified = 2;
        ArrayList<MediaWrapper> items = new ArrayList<>(Arrays.asList(a, b));
        assertEquals(b, MediaFiles.sortVideos(context, items).get(0));
        // Saves sort code 110 with a second value of 5 through a throwaway FragmentActivity, and b
        // is still expected first afterwards.
        app.util.MediaUtils.saveSortOrder(org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).get(), 110, 5);
        assertEquals(b, MediaFiles.sortVideos(context, items).get(0));
        // Clearing vidsortasc in sortprefv2 flips the direction, so a moves to the front.
        context.getSharedPreferences("sortprefv2", 0).edit().putBoolean("vidsortasc", false).commit();
        assertEquals(a, MediaFiles.sortVideos(context, items).get(0));
        // Writing vidsort 108 directly changes the key while the direction stays descending, and b
        // returns to the front.
        context.getSharedPreferences("sortprefv2", 0).edit().putInt("vidsort", 108).commit();
        assertEquals(b, MediaFiles.sortVideos(context, items).get(0));
    }

    @Test
    public void hiddenAndExcludedFoldersAreLeftOutUnlessShown() throws Exception {
        DeviceHost.writeVideo(new File(storage.getRoot(), "Movies/a.mp4"), 1000, 1, 1);
        DeviceHost.writeVideo(new File(storage.getRoot(), ".private/b.mp4"), 1000, 1, 1);
        DeviceHost.writeVideo(new File(storage.getRoot(), "Old/c.mkv"), 1000, 1, 1);
        new File(storage.getRoot(), "Movies/notes.txt").createNewFile();
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        ActionSheet settings = ActionSheet.getInstance(context);
        // The exclusion list is a JSON object whose dirs array holds absolute paths; Old is
        // listed, so its folder with c.mkv stays out in both runs.
        context.getSharedPreferences("vidhid", 0).edit().putString("key_exclud_vid_dirv1",
                "{\"dirs\":[\"" + new File(storage.getRoot(), "Old") + "\"]}").commit();
        settings.preferences.edit().putBoolean(context.getString(R.string.pref_show_hidenvid), false).commit();
        // With hidden folders off, only Movies is listed: notes.txt adds no folder and the
        // dot-named .private is left out.
        assertEquals("[Movies]", names(MediaFiles.findMediaFolders(null, context, false)).toString());
        settings.preferences.edit().putBoolean(context.getString(R.string.pref_show_hidenvid), true).commit();
        assertEquals("[.private, Movies]", names(MediaFiles.findMediaFolders(null, context, false)).toString());
    }

    @Test
    public void lockedNamesCarryAFourCharacterStampTheListsDrop() {
        for (int i = 0; i < 200; i++) {
            // A LockHelper id is prefixed to the name, the result is Base64-URL encoded and
            // LOCKED_SUFFIX is appended. Decoding must leave exactly four stamp characters before
            // the name, and 200 fresh ids are tried.
            String stamped = app.media.actions.MediaUtils.encodeBase64Url(LockHelper.uniqueId() + "party.mp4") + MediaFiles.LOCKED_SUFFIX;
            assertEquals("party.mp4", app.media.actions.MediaUtils.getTextOrEmpty(stamped).substring(4));
        }
    }

    @Test
    public void thumbnailFramesComeFromTheMiddleAtMostTenSecondsIn() {
        // The expected values are microseconds: 5000 ms yields its middle, 2500 ms (2500000).
        // 125000 ms has a middle of 62.5 s, capped at 10 s (10000000), and null yields 0.
        assertEquals(2500000L, MediaFiles.parseSizeLimit("5000"));
        assertEquals(10000000L, MediaFiles.parseSizeLimit("125000"));
        assertEquals(0L, MediaFiles.parseSizeLimit(null));
    }
}
