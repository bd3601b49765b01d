/*
 * Robolectric test for the music search screen. The screen is started from the search button in
 * the main music toolbar, queries are set on the toolbar's SearchView, and results are read as the
 * texts of the recycler view. MusicScreens supplies the library and the helpers that read rows,
 * the queue and song ids. The test follows a search into an album's DetailsFragment and back. It
 * then checks that tapping a found song replaces the queue and that its row menu adds to it.
 */
package android.video.player.audio.activ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;

import app.fragments.DetailsFragment;
import app.fragments.MusicScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class MusicSearchTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * setQuery with submit false acts like typing, and each call replaces the whole query; the 600
     * ms run lets the results update.
     */
    private static void type(Activity_search search, String text) {
        Toolbar bar = search.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        DeviceHost.run(600);
    }

    private static java.util.List<String> results(Activity_search search) {
        // Collects the texts shown in the result list, in display order, headers included.
        return MusicScreens.texts(search.findViewById(R.id.recyclerview), new ArrayList<>());
    }

    @Test
    public void searchFindsSongsAlbumsAndArtistsAsYouType() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        Toolbar bar = m.activity.findViewById(R.id.toolbar);
        bar.getMenu().findItem(R.id.action_search).getActionView().findViewById(androidx.appcompat.R.id.search_button).performClick();
        Intent intent = shadowOf(m.activity).getNextStartedActivity();
        assertEquals(Activity_search.class.getName(), intent.getComponent().getClassName());
        Activity_search search = Robolectric.buildActivity(Activity_search.class, intent).setup().get();
        DeviceHost.run(500);
        type(search, "ga");
        // The whole list and its order are checked: a "Songs" header, then the song Gamma, then
        // the "<unknown> - Jazz" row.
        assertEquals(Arrays.asList("Songs", "Gamma", "<unknown> - Jazz"), results(search));
        // The query becomes "o" alone, which must match album, artist and song rows under their
        // headers.
        type(search, "o");
        assertTrue(results(search).containsAll(Arrays.asList("Album", "Rock", "Artist", "<unknown>")));
        MusicScreens.row(search.findViewById(R.id.recyclerview), "Rock").performClick();
        DeviceHost.run(600);
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof DetailsFragment);
        assertTrue(MusicScreens.texts(search.findViewById(R.id.container_body), new ArrayList<>()).containsAll(Arrays.asList("Shuffle all", "Alpha", "Beta")));
        // Back leaves the album details and returns to the result list.
        search.onBackPressed();
        DeviceHost.run(300);
        type(search, "gam");
        MusicScreens.row(search.findViewById(R.id.recyclerview), "Gamma").performClick();
        DeviceHost.run(600);
        // Tapping a found song makes the queue exactly that song's id.
        assertArrayEquals(m.ids("Gamma"), MusicScreens.queue());
        MusicScreens.rowMenu(MusicScreens.row(search.findViewById(R.id.recyclerview), "Gamma"), R.id.action_add_to_queue);
        // Add to queue appends, so the same id may appear twice.
        assertArrayEquals(m.ids("Gamma", "Gamma"), MusicScreens.queue());
    }
}
