/*
 * Robolectric tests for the equalizer screen, plus helpers that other test classes reuse.
 * nowPlaying builds a small music library and drives the main screen to the now-playing screen.
 * menu opens the screen behind an options item, and find searches a view tree for a text.
 * DeviceEqualizer is installed as the shadow for the equalizer the service uses. The tests check
 * three things: band and preset changes reach the service's Equalizer without touching the queue,
 * saved presets survive a restart, and the preset name dialog is dark.
 */
package android.video.player.audio.activ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.video.player.activity.MainActivity;
import android.video.player.audio.service.MediaPlaybackService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import org.robolectric.annotation.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import uplayer.video.player.DeviceEqualizer;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEqualizer.class)
public class EqualizerActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Depth-first pre-order search: a TextView whose whole text equals the given text wins before
     * its siblings' subtrees are searched; null if no view matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The service is reached through the binder kept in MusicUtils.playbackService.
     */
    static MediaPlaybackService service() {
        return ((app.floating.PlaybackBinder) app.media.actions.MusicUtils.playbackService).serviceRef.get();
    }

    /** Songs on the storage; MainActivity, Audio, Songs tab, tap the song, open now playing. */
    public static Activity_Playback nowPlaying(File root, String song) throws Exception {
        // Three 180000 ms songs named alpha, bravo and charlie are added to any files the caller
        // has already written under Music/.
        for (String s : new String[]{"alpha", "bravo", "charlie"}) DeviceHost.writeVideo(new File(root, "Music/" + s + ".m4a"), 180000, 0, 0);
        DeviceHost.setUp(root.toPath(), true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        a.handleMenuAction(R.id.action_audio);
        DeviceHost.run(500);
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        DeviceHost.run(800);
        // find returns the title TextView, so the loop climbs to the RecyclerView's direct child,
        // the row that takes the click; if the title is not found, t is null and this fails.
        View t = find(a.findViewById(R.id.container_body), song);
        while (!(t.getParent() instanceof RecyclerView)) t = (View) t.getParent();
        t.performClick();
        DeviceHost.run(500);
        // The mini player bar starts the now-playing screen; its intent is taken from the shadow
        // and built into a real activity.
        a.findViewById(R.id.nowplaying).performClick();
        Activity_Playback p = Robolectric.buildActivity(Activity_Playback.class, shadowOf(a).getNextStartedActivity()).setup().get();
        DeviceHost.run(300);
        return p;
    }

    /** Clicks a menu item of the screen and starts the screen it opens. */
    public static <T extends Activity> T menu(Activity from, int item, Class<T> cls) {
        // If the item starts a different screen the assertion fails; if it starts none, next is
        // null and getComponent throws.
        shadowOf(from).clickMenuItem(item);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        DeviceHost.run(300);
        return screen;
    }

    /** The user drags a band's bar to the top. */
    public static void dragToTop(View bar) {
        // All three events use the same time and point (0, 0), so the drag ends at the bar's top
        // edge, which the tests expect to give the band's highest level, 1500.
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
        }
    }

    /** The title or delete icon of a row of the preset list. */
    static View presetRow(EqualizerActivity eq, int index, Class<? extends View> cls) {
        // Rows of the preset dialog are found by their list index used as a view id; the returned
        // view is the row's first child of the given class.
        ViewGroup row = (ViewGroup) eq.presetDialog.findViewById(index).getParent();
        for (int i = 0; ; i++) if (cls.isInstance(row.getChildAt(i))) return row.getChildAt(i);
    }

    /**
     * Takes the latest dialog, optionally types into its playlist_name field, then presses the
     * positive button; null text leaves the field as it is.
     */
    static AlertDialog clickPositive(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) d.findViewById(R.id.playlist_name)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceHost.run(100);
        return d;
    }

    @Test
    public void switchBandsAndPresetsChangeTheHostEqualizerButNotTheQueue() throws Exception {
        Activity_Playback p = nowPlaying(storage.getRoot(), "bravo");
        MediaPlaybackService svc = service();
        // The queue is kept as a string so that it can be compared after the equalizer is switched
        // on and off.
        String queue = Arrays.toString(svc.playlist);
        EqualizerActivity eq = menu(p, R.id.action_equalizer, EqualizerActivity.class);
        eq.eqSwitch.performClick();
        DeviceHost.run(300);
        Equalizer host = svc.effects.equalizer;
        assertTrue(host.getEnabled());
        assertEquals(Arrays.asList("Flat", "Rock"), eq.presetNames);
        // In each band column the second child is the frequency label; the first band reads "60
        // Hz" and is centred.
        TextView hz = (TextView) ((ViewGroup) eq.bandContainer.getChildAt(0)).getChildAt(1);
        assertEquals("60 Hz", hz.getText().toString());
        assertEquals(android.view.Gravity.CENTER_HORIZONTAL, hz.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("Equalizer", eq.getSupportActionBar().getTitle());
        for (android.video.player.widgets.roundbtn knob : new android.video.player.widgets.roundbtn[]{eq.bassKnob, eq.virtualizerKnob, eq.balanceKnob, eq.volumeKnob})
            assertTrue(app.player.ui.EqualizerConfigTest.labelShows(knob));
        dragToTop(eq.bandBars.get(0));
        assertEquals(1500, host.getBandLevel((short) 0));
        // The chart holds band 0 at values[1], so raising band 0 to the top shows as 100 there.
        assertEquals(100f, eq.lineChart.values[1], 0);
        eq.findViewById(R.id.btn_save_preset).performClick();
        clickPositive("Mine");
        assertEquals("Mine", eq.presetTitle.getText().toString());
        eq.presetTitle.performClick();
        // Row 1 of the preset list is Rock; choosing it sets the host equalizer's current preset
        // to 1 and renames the title.
        presetRow(eq, 1, TextView.class).performClick();
        assertEquals(1, host.getCurrentPreset());
        assertEquals("Rock", eq.presetTitle.getText().toString());
        // Switching off must leave the playing song, its queue and the playing state as they were.
        eq.eqSwitch.performClick();
        DeviceHost.run(300);
        assertTrue(svc.playing);
        assertEquals(queue, Arrays.toString(svc.playlist));
        assertTrue(svc.path.endsWith("bravo.m4a"));
    }

    @Test
    public void savedPresetsComeBackAfterARestartAndCanBeDeleted() throws Exception {
        Activity_Playback p = nowPlaying(storage.getRoot(), "bravo");
        EqualizerActivity eq = menu(p, R.id.action_equalizer, EqualizerActivity.class);
        eq.eqSwitch.performClick();
        DeviceHost.run(300);
        dragToTop(eq.bandBars.get(2));
        eq.findViewById(R.id.btn_save_preset).performClick();
        clickPositive("Mine");
        eq.eqSwitch.performClick();
        eq.finish();
        // switched off, the effects are gone; on again they start flat and the kept preset comes back
        EqualizerActivity again = menu(p, R.id.action_equalizer, EqualizerActivity.class);
        // Right after reopening, before the switch is turned on, the service holds no effects
        // object.
        assertEquals(null, service().effects);
        again.eqSwitch.performClick();
        DeviceHost.run(300);
        assertEquals("Mine", again.presetTitle.getText().toString());
        // The kept preset "Mine" restores band 2 to the 1500 it was dragged to.
        assertEquals(1500, service().effects.equalizer.getBandLevel((short) 2));
        assertEquals(Arrays.asList("Flat", "Rock", "Mine"), again.presetNames);
        again.presetTitle.performClick();
        // The built-in Rock row hides its delete icon, while row 2, the saved "Mine", can be
        // deleted.
        assertEquals(View.INVISIBLE, presetRow(again, 1, ImageView.class).getVisibility());
        presetRow(again, 2, ImageView.class).performClick();
        assertEquals(Arrays.asList("Flat", "Rock"), again.presetNames);
        // Only presets the user saved are stored, so after "Mine" is deleted the stored list is
        // empty.
        assertEquals(Arrays.asList(), again.loadPresetNames());
    }

    @Test
    public void thePresetNameDialogIsDarkUnderTheWhiteName() throws Exception {
        EqualizerActivity eq = menu(nowPlaying(storage.getRoot(), "bravo"), R.id.action_equalizer, EqualizerActivity.class);
        eq.findViewById(R.id.btn_save_preset).performClick();
        android.util.TypedValue bg = new android.util.TypedValue();
        ShadowDialog.getLatestDialog().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true);
        // A luminance under 0.2 means the dialog's background colour is dark; the hex value is the
        // assertion message.
        assertTrue(Integer.toHexString(bg.data), android.graphics.Color.luminance(bg.data) < 0.2f);
    }
}
