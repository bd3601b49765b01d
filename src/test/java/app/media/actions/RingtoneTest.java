/*
 * Robolectric test that sets a playing song as the default ringtone from the playback menu. The
 * system-settings permission is first refused and then granted. The test records the permission in
 * the shadowed AppOpsManager, presses the menu item and checks that Activity_permission is
 * started. It then grants the permission, confirms the dialog and lets DeviceHost run queued work.
 * Finally it reads the ringtone back through the content resolver and checks the toast.
 */
package app.media.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.video.player.activity.Activity_permission;
import java.io.File;
import androidx.appcompat.app.AlertDialog;
import android.video.player.audio.activ.Activity_Playback;
import android.video.player.audio.activ.EqualizerActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** The user's "modify system settings" choice for the app. */
    static void writeSettings(Context c, int mode) {
        // Turns the write-settings op string into its numeric op and records the mode for this
        // app's uid and package, where a later permission check can read it.
        shadowOf(c.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.strOpToOp(AppOpsManager.OPSTR_WRITE_SETTINGS),
                c.getApplicationInfo().uid, c.getPackageName(), mode);
    }

    @Test
    public void theSongBecomesTheDefaultRingtone() throws Exception {
        Activity_Playback p = EqualizerActivityTest.nowPlaying(storage.getRoot(), "bravo");
        // MODE_ERRORED makes the permission count as refused, so the menu click is expected to
        // start Activity_permission and not set the ringtone.
        writeSettings(p, AppOpsManager.MODE_ERRORED);
        shadowOf(p).clickMenuItem(R.id.action_ringtone);
        assertEquals(Activity_permission.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // The permission is granted before the dialog's positive button is clicked, so the
        // confirmation can go on to set the ringtone.
        writeSettings(p, AppOpsManager.MODE_ALLOWED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the queued work finish before the system setting and the media row are read.
        DeviceHost.run(200);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(p, RingtoneManager.TYPE_RINGTONE);
        try (Cursor c = p.getContentResolver().query(ringtone, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
            // Only the lengths are compared: the file named in the entry's DATA column must be as
            // long as Music/bravo.m4a, but it need not be the same path.
            assertEquals(new File(storage.getRoot(), "Music/bravo.m4a").length(), new File(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA))).length());
        }
        assertEquals(p.getString(R.string.ringtone_set, "bravo.m4a"), ShadowToast.getTextOfLatestToast());
    }
}
