/*
 * Helpers that reach the music player the way a user would, shared by the service tests. start
 * writes three 3-minute songs and grants the read permissions. It then launches MainActivity,
 * clicks the drawer row labelled Audio and switches the pager to page 1. tap then clicks a song
 * row, and service, playing, texts and find read state back out of the views and the bound
 * playback service. Steps that post work are followed by DeviceHost.run so time advances before
 * the next step.
 */
package android.video.player.audio.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.video.player.activity.MainActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.floating.PlaybackBinder;
import app.media.actions.MusicUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

/** The user's way to music: songs alpha, bravo, charlie (3 min each) in Music/, Audio → Songs → tap. */
public final class MusicHost {
    /**
     * Base names of the written files, which are also what playing() returns for them.
     */
    public static final String[] SONGS = {"alpha", "bravo", "charlie"};

    public static MainActivity start(File root) throws Exception {
        // 180000 ms each, the length that PlaybackTest.songEnds steps past.
        for (String s : SONGS) DeviceHost.writeVideo(new File(root, "Music/" + s + ".m4a"), 180000, 0, 0);
        // Both storage read permissions are granted before the activity launches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
        DeviceHost.setUp(root.toPath(), true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        ViewGroup drawer = a.findViewById(R.id.drawerList);
        // Clicks every drawer row that holds a TextView with the Audio label, not only the first
        // one.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (find(drawer.getChildAt(i), a.getString(R.string.audio)) != null) drawer.getChildAt(i).performClick();
        }
        DeviceHost.run(300);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        DeviceHost.run(600);
        return a;
    }

    /** Taps the row of the song titled title in the visible list. */
    public static void tap(Activity a, String title) {
        View v = find(a.findViewById(R.id.container_body), title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        DeviceHost.run(400);
    }

    public static MediaPlaybackService service() {
        // The service object is reached through the binder's serviceRef held in
        // MusicUtils.playbackService.
        return ((PlaybackBinder) MusicUtils.playbackService).serviceRef.get();
    }

    public static String playing() {
        String p = service().path;
        // Reduces the path to its file name minus ".m4a", e.g. /x/Music/bravo.m4a becomes bravo.
        // Other extensions stay, so an mp3 reads "tune.mp3".
        return p == null ? null : new File(p).getName().replace(".m4a", "");
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that isn't visible contributes nothing, and neither does its subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Walks depth-first, so texts come out in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    public static View find(View v, String text) {
        // Needs an exact match on the whole text. The first hit in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
