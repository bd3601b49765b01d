/*
 * Robolectric tests that open the settings screen through the main activity's menu and work its
 * preferences as a user would, then check both the stored SharedPreferences value and the visible
 * effect. Each test builds a fresh MusicScreens over its own temporary folder, reaches settings
 * through the settings helper and presses one preference at a time through click. A DeviceHost.run
 * call sits between each action and the checks on its result. The preferences covered are tab
 * order, short-song exclusion, black theme, primary colour, licence, hidden folders, background
 * play and privacy policy.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.video.player.activity.MainActivity;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class MusicSettingsTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so no test sees files
     * another test wrote.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Goes through the same menu action a user picks, then casts whatever fragment MusicScreens
     * reports as current. If the action lands on another screen, the cast throws
     * ClassCastException and the test fails.
     */
    private static SettingsFragment settings(MusicScreens m) {
        m.activity.handleMenuAction(R.id.action_settings);
        DeviceHost.run(500);
        return (SettingsFragment) m.screen();
    }

    /**
     * Preferences are keyed by the text of the key resource, not by its id, so the id is turned
     * into that text first. findPreference returns null for an unknown key, so a wrong key fails
     * at performClick.
     */
    private static void click(SettingsFragment f, int key) {
        Preference p = f.findPreference(f.getString(key));
        p.performClick();
        DeviceHost.run(500);
    }

    @Test
    public void tabOrderDialogReordersAndHidesAudioTabs() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        click(settings(m), R.string.key_tab_order);
        Dialog d = MusicScreens.dialog();
        // The dialog must show no title bar: either there is no title view, or it is not shown.
        assertTrue(d.findViewById(android.R.id.title) == null || !d.findViewById(android.R.id.title).isShown());
        RecyclerView rows = d.findViewById(R.id.recycler_view_ordr);
        // Drags the first row by its img handle onto position 2, then flips the switch of the
        // fourth row (child index 3) to hide that tab.
        MusicScreens.drag(rows, 0, 2, R.id.img);
        rows.getChildAt(3).findViewById(R.id.switch1).performClick();
        d.findViewById(R.id.ok_button).performClick();
        DeviceHost.run(300);
        // The stored order has eight comma-separated entries, but the audio screen afterwards
        // shows seven tab titles, one fewer because of the tab switched off.
        assertEquals("11,21,1,30,41,51,61,71", PreferenceManager.getDefaultSharedPreferences(m.activity).getString("key_dragordrn", null));
        m.activity.handleMenuAction(R.id.action_audio);
        DeviceHost.run(800);
        assertEquals(Arrays.asList("Songs", "Artist", "Album", "Playlist", "Recently added", "Genres", "Short tracks"),
                MusicScreens.texts(((AudioTabsFragment) m.screen()).tabLayout, new ArrayList<>()));
    }

    @Test
    public void excludeShortSongsLeavesThemOutOfTheLists() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        click(settings(m), R.string.key_excld_sec);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) MusicScreens.dialog();
        ((SeekBar) MusicScreens.find(d.getWindow().getDecorView(), SeekBar.class)).setProgress(60);
        m.button(-1);
        assertEquals(60, PreferenceManager.getDefaultSharedPreferences(m.activity).getInt(m.activity.getString(R.string.key_excld_sec), 0));
        m.activity.handleMenuAction(R.id.action_audio);
        DeviceHost.run(800);
        m.tab(1);
        // The failure message prints the visible texts; "Beta" must be left out of tab 1 while
        // "Alpha" and "Gamma" stay.
        assertTrue(m.texts().toString(), m.texts().containsAll(Arrays.asList("Alpha", "Gamma")) && !m.texts().contains("Beta"));
    }

    @Test
    public void blackThemeRestartsIntoTheSettings() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        click(settings(m), R.string.key_blk_thme);
        // One click switches the theme on, finishes the activity and queues a restart intent.
        // Building an activity from that intent checks that the restart opens on the settings
        // screen again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(m.activity).getBoolean(m.activity.getString(R.string.key_blk_thme), false));
        assertTrue(m.activity.isFinishing());
        Intent restart = shadowOf(m.activity).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        DeviceHost.run(1200);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SettingsFragment);
    }

    @Test
    public void colourLicenceHiddenFoldersAndPrivacyPolicy() throws Exception {
        MusicScreens m = new MusicScreens(storage.getRoot());
        SettingsFragment f = settings(m);
        click(f, R.string.key_primarycolor);
        Dialog colours = MusicScreens.dialog();
        // Presses the first colour swatch the picker shows; the expected 0xFFF44336 must reach
        // both the preference and the static MyApplication.primaryColor.
        MusicScreens.find(colours.getWindow().getDecorView(), color.pick.picker.pref.ColorPanelView.class).performClick();
        DeviceHost.run(300);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m.activity);
        assertEquals(0xFFF44336, prefs.getInt(m.activity.getString(R.string.key_primarycolor), 0));
        assertEquals(0xFFF44336, android.video.player.MyApplication.primaryColor);
        click(f, R.string.key_license);
        android.webkit.WebView page = (android.webkit.WebView) MusicScreens.find(MusicScreens.dialog().getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("file:///android_asset/licenses.html", shadowOf(page).getLastLoadedUrl());
        // open throws if the asset is absent, so the licence URL is checked against a real file,
        // not just a string.
        m.activity.getAssets().open("licenses.html").close();
        SharedPreferences hidden = m.activity.getSharedPreferences("vidhid", 0);
        // Seeds the "vidhid" store with two folders as JSON, committed before the dialog reads it.
        hidden.edit().putString("key_exclud_vid_dirv1", "{\"dirs\":[\"/sd/Movies\",\"/sd/Clips\"]}").commit();
        click(f, R.string.key_hide_list);
        assertEquals(Arrays.asList("Hidden folders", "/sd/Movies", "/sd/Clips", "OK"), MusicScreens.dialogTexts());
        // Picks the first entry and confirms; /sd/Movies is then gone from the stored list and
        // only /sd/Clips is left.
        m.pick(0).button(-1);
        assertEquals(Arrays.asList("/sd/Clips"), app.media.files.MediaFiles.loadExcludedDirs(m.activity));
        click(f, R.string.key_backgplay);
        assertEquals("Allow background play", MusicScreens.dialogTexts().get(0));
        click(f, R.string.key_privacypolicy);
        // The privacy policy leaves the app through an ACTION_VIEW intent; getNextStartedActivity
        // also takes that intent off the queue.
        assertEquals(Intent.ACTION_VIEW, shadowOf(m.activity).getNextStartedActivity().getAction());
    }
}
