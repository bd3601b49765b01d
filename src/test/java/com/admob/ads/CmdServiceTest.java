/*
 * Checks CmdService, which runs ffmpeg commands as a foreground service. The test makes a 6-second
 * tone with ffmpeg and submits two jobs. After 2.5 s it reads the foreground notification, which
 * shows the first job's input name and its percent. It then sends the close action and checks that
 * the service stopped itself, left the foreground, and never wrote the second job's output.
 */
package com.admob.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.video.player.cutter.CutterTest;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class CmdServiceTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void runsOneJobAtATimeShowsItsPercentAndStopsFromTheNotification() throws Exception {
        File in = storage.newFile("in.wav");
        // lavfi's sine source with d=6 gives a 6-second tone written to in.wav.
        CutterTest.ffmpeg(false, "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=6", in.getPath());
        ServiceController<CmdService> c = Robolectric.buildService(CmdService.class).create();
        CmdService s = c.get();
        ArrayList<String> inputs = new ArrayList<>(Collections.singletonList(in.getPath()));
        // The arealtime filter makes ffmpeg work at playback speed, so this 6-second job is still
        // running when the notification is read.
        s.processCmd(inputs, new File(storage.getRoot(), "out.wav").getPath(), "-af arealtime", 6);
        // The second job's output file is the only trace of whether it ever ran.
        s.processCmd(inputs, new File(storage.getRoot(), "out2.wav").getPath(), "", 6);
        assertEquals(s.getString(R.string.operation_progrs), ShadowToast.getTextOfLatestToast());
        assertTrue(CmdService.isServiceRunning);
        // run() sleeps 20 ms per step, so ffmpeg gets about 2.5 s of real time here.
        DeviceHost.run(2500);
        Notification n = shadowOf(s).getLastForegroundNotification();
        // Applies the notification's RemoteViews to build real views whose texts can be read.
        View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("in.wav", ((TextView) v.findViewById(R.id.trackname)).getText().toString());
        String percent = ((TextView) v.findViewById(R.id.artistalbum)).getText().toString();
        // The pattern accepts 10% to 69%, a range around the roughly 2.5 of 6 seconds (about 41%)
        // that have passed.
        assertTrue(percent, percent.matches("[1-6]\\d% " + s.getString(R.string.operation_progrs)));
        // Delivers CLOSE_ACTION as a start command, as the notification's close control would send
        // it.
        c.withIntent(new Intent(CmdService.CLOSE_ACTION)).startCommand(0, 1);
        DeviceHost.run(500);
        assertFalse(CmdService.isServiceRunning);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(s).isForegroundStopped());
        // Stopping must also drop the queued second job, so out2.wav is never created.
        assertFalse(new File(storage.getRoot(), "out2.wav").exists());
    }
}
