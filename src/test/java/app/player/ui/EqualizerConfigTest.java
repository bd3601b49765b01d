/*
 * Robolectric tests that open a video from the main screen, show its Equalizer, and check that the
 * controls reach the player's audio filter and keep their values. video() writes a clip, browses
 * to it, and starts VideoActivity from the intent MainActivity fired. equalizer() opens the
 * fragment tagged "equalizer". The filter is read from the static
 * VideoActivity.combinedAudioFilter, so each result depends on the calls made before it in the
 * same test.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.video.player.activity.MainActivity;
import android.video.player.video.activity.ConvertTest;
import android.video.player.video.activity.VideoActivity;
import android.view.View;
import android.widget.Spinner;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerConfigTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** A video opened from the start, its quick menu shown. */
    private VideoActivity video() throws Exception {
        DeviceHost.writeVideo(new File(storage.getRoot(), "Movies/party.mp4"), 125000, 1920, 1080);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(800);
        View body = main.findViewById(R.id.container_body);
        ConvertTest.row(body, "Movies").performClick();
        DeviceHost.run(500);
        ConvertTest.row(body, "party.mp4").performClick();
        // Robolectric does not start activities by itself, so the intent MainActivity recorded is
        // replayed into a new VideoActivity.
        VideoActivity va = Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        DeviceHost.run(1000);
        va.findViewById(7).performClick();
        return va;
    }

    /** The quick menu's Equalizer. */
    private static EqualizerConfig equalizer(VideoActivity va) {
        va.findViewById(6).performClick();
        DeviceHost.run(300);
        return (EqualizerConfig) va.getSupportFragmentManager().findFragmentByTag("equalizer");
    }

    /**
     * Whether a knob draws its name where it can be seen: roundbtn puts it 1.2 radii below the
     * centre, here on the light theme's white.
     */
    public static boolean labelShows(android.video.player.widgets.roundbtn knob) {
        // Example: a 200×300 knob gives a radius of 100 × .90625 = 90.625, and the label centre
        // sits 150 + 108.75 = 258.75 down. The label fits if labelSize/4 adds no more than 41.25,
        // so labelSize can be at most 165. Luminance under .5 means dark text on the white
        // background.
        float radius = Math.min(knob.getWidth(), knob.getHeight()) / 2 * .90625f;
        return knob.labelSize > 0 && knob.getHeight() / 2 + radius * 1.2f + knob.labelSize / 4 <= knob.getHeight()
                && android.graphics.Color.luminance(knob.labelColor) < .5f;
    }

    @Test
    public void presetBandsAndSwitchReachThePlayer() throws Exception {
        EqualizerConfig eq = equalizer(video());
        // The equalizer starts switched off, so its overlay covers the controls until the switch
        // is clicked.
        assertEquals(View.VISIBLE, eq.disabledOverlay.getVisibility());
        eq.enableSwitch.performClick();
        assertEquals(View.INVISIBLE, eq.disabledOverlay.getVisibility());
        // Each band becomes one equalizer filter with octave width 1; before any preset, the first
        // band is 60 Hz at gain 0.
        assertTrue(VideoActivity.combinedAudioFilter, VideoActivity.combinedAudioFilter.startsWith("equalizer=f=60:t=o:w=1:g=0,"));
        // The preset spinner is the first child of the band container's parent.
        Spinner spinner = (Spinner) ((android.view.ViewGroup) eq.bandContainer.getParent()).getChildAt(0);
        spinner.setSelection(9);
        DeviceHost.run(300);
        // Preset 9 leaves five bands, with 60 Hz at +2 and 230 Hz at +1.
        assertEquals(5, eq.bandContainer.getChildCount());
        assertTrue(VideoActivity.combinedAudioFilter, VideoActivity.combinedAudioFilter.startsWith("equalizer=f=60:t=o:w=1:g=2,equalizer=f=230:t=o:w=1:g=1,"));
        android.video.player.widgets.VerticalSeekBar bar = (android.video.player.widgets.VerticalSeekBar) ((android.view.ViewGroup) eq.bandContainer.getChildAt(0)).getChildAt(0);
        android.video.player.audio.activ.EqualizerActivityTest.dragToTop(bar);
        // Dragging the 60 Hz bar to its top raises its gain to 8.
        assertTrue(VideoActivity.combinedAudioFilter, VideoActivity.combinedAudioFilter.startsWith("equalizer=f=60:t=o:w=1:g=8,"));
        eq.enableSwitch.performClick();
        // Switching off clears the filter to null rather than leaving a flat chain.
        assertEquals(null, VideoActivity.combinedAudioFilter);
    }

    @Test
    public void bassComesBackWhenTheEqualizerReopens() throws Exception {
        VideoActivity va = video();
        EqualizerConfig eq = equalizer(va);
        assertTrue(labelShows(eq.bassKnob) && labelShows(eq.virtualizerKnob) && labelShows(eq.loudnessKnob));
        // The bass value 40 has to outlive the dismissed fragment and be read back through
        // EqualizerConfig.value once the dialog reopens.
        eq.bassKnob.setProgress(40);
        eq.dismiss();
        DeviceHost.run(300);
        assertEquals(40, EqualizerConfig.value(equalizer(va).bassKnob));
    }
}
