/*
 * Robolectric tests for the main screen's drawer and menu extras: network stream, theme colour and
 * sharing the app. Each test writes one small video into a temporary storage root, starts the main
 * activity and drives the drawer. It then checks stored preferences, toasts, dialogs, started
 * intents and view colours. Fake time is advanced with DeviceHost.run between steps so that posted
 * work completes.
 */
package android.video.player.activity;

import static android.video.player.extras.PurchaseTest.find;
import static android.video.player.extras.PurchaseTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.video.player.video.activity.VideoActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity start() throws Exception {
        // A 5000 ms 640x480 video under Movies gives the library something to list. The true
        // passed to setUp is the grant flag, as in MainActivityTest.start.
        DeviceHost.writeVideo(new File(storage.getRoot(), "Movies/a.mp4"), 5000, 640, 480);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        return main;
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of c, or
     * null if there is none; it is used to reach widgets inside dialog windows.
     */
    static View byClass(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byClass(((ViewGroup) v).getChildAt(i), c);
            if (f != null) return f;
        }
        return null;
    }

    private static void drawer(MainActivity main, int title) {
        RecyclerView list = main.findViewById(R.id.drawerList);
        // Scrolling to the last entry first binds the lower drawer rows, so find can locate them
        // by title.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        DeviceHost.run(100);
        find(list, main.getString(title)).performClick();
        DeviceHost.run(500);
    }

    @Test
    public void networkStreamPlaysTheEnteredAddressInTheVideoPlayer() throws Exception {
        // The address is registered with the shadow media player with a 42000 ms duration, so the
        // video activity can prepare it with no server behind it.
        String url = "http://127.0.0.1:8080/clip.mp4";
        // the host's part: what the player would read from the served file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(42000, 0));
        // network(true) makes the device report a connection; the no-network test passes false.
        network(true);
        MainActivity main = start();
        drawer(main, R.string.network_stream);
        // The network-stream entry opens an AlertDialog, and its text field is found by class in
        // the dialog's decor view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) byClass(dialog.getWindow().getDecorView(), EditText.class)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceHost.run(100);
        assertEquals(url, main.prefs.getString("ntwkrlnk", null));
        // The started intent is replayed into a real VideoActivity. The surface callback is fired
        // by hand because no drawing surface appears on its own under Robolectric; this lets the
        // player attach and start.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextureView) player.videoView.renderView.getView()).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        DeviceHost.run(1000);
        assertEquals(url, player.currentPath);
        assertTrue(player.videoView.isPlaying());
    }

    @Test
    public void networkStreamWithoutANetworkOnlySaysSo() throws Exception {
        network(false);
        MainActivity main = start();
        drawer(main, R.string.network_stream);
        assertEquals(main.getString(R.string.no_connetn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void themeColourRecoloursTheBars() throws Exception {
        MainActivity main = start();
        drawer(main, R.string.color_scheme);
        GridLayout grid = (GridLayout) byClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridLayout.class);
        // Child 1 of the colour grid must match entry 1 of R.array.colorsarray. That colour is
        // then expected in the preference, the status bar, the drawer header and the toolbar.
        grid.getChildAt(1).performClick();
        DeviceHost.run(100);
        int colour = main.getResources().getIntArray(R.array.colorsarray)[1];
        assertEquals(colour, main.prefs.getInt(main.getString(R.string.key_primarycolor), 0));
        assertEquals(colour, main.getWindow().getStatusBarColor());
        assertEquals(colour, ((ColorDrawable) main.drawerFragment.headerView.getBackground()).getColor());
        View bar = main.findViewById(R.id.toolbar);
        assertEquals(colour, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void shareAppSendsTheStoreAddress() throws Exception {
        MainActivity main = start();
        // The send menu item must start a chooser that wraps an ACTION_SEND intent carrying the
        // app's store page as text.
        shadowOf(main).clickMenuItem(R.id.action_send_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=uplayer.video.player", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
