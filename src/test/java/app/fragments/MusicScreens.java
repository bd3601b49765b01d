package app.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.video.player.activity.MainActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

/** What a user of the music screens sees and taps; shared by the music tests. */
public final class MusicScreens {
    public final MainActivity activity;

    /** Three songs (Alpha 3:20 and Beta 0:30 in Music/Rock, Gamma 1:40 in Music/Jazz), MainActivity, drawer "Audio". */
    public MusicScreens(File root) throws Exception {
        // a new device: no playlist database left open by an earlier test
        java.lang.reflect.Field db = android.video.player.video.db.AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        app.media.actions.MusicUtils.prefs = null;
        FolderFragment.musicFolders = null;
        DeviceHost.writeVideo(new File(root, "Music/Rock/Alpha.m4a"), 200000, 0, 0);
        DeviceHost.writeVideo(new File(root, "Music/Rock/Beta.m4a"), 30000, 0, 0);
        DeviceHost.writeVideo(new File(root, "Music/Jazz/Gamma.m4a"), 100000, 0, 0);
        DeviceHost.setUp(root.toPath(), true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        activity.handleMenuAction(R.id.action_audio);
        DeviceHost.run(800);
    }

    /** The MediaStore id of the song with this title. */
    public long id(String title) {
        try (android.database.Cursor c = activity.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "title = ?", new String[]{title}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    public long[] ids(String... titles) {
        long[] out = new long[titles.length];
        for (int i = 0; i < titles.length; i++) out[i] = id(titles[i]);
        return out;
    }

    /** The music service's queue. */
    public static long[] queue() throws Exception {
        return app.media.actions.MusicUtils.playbackService.getQueue();
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The shown tab's fragment, or the screen itself outside the tabs. */
    public Fragment page() {
        if (!(screen() instanceof AudioTabsFragment)) return screen();
        AudioTabsFragment tabs = (AudioTabsFragment) screen();
        return (Fragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, tabs.viewPager.getCurrentItem());
    }

    public MusicScreens tab(int position) {
        ((AudioTabsFragment) screen()).viewPager.setCurrentItem(position);
        DeviceHost.run(600);
        return this;
    }

    public List<String> texts() {
        return texts(page().getView(), new ArrayList<>());
    }

    public static List<String> texts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The first view of that class under v. */
    public static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    public static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The row of the shown list that shows text. */
    public View row(String text) {
        return row(page().getView(), text);
    }

    /** The row of the first list under root that shows text (or a path ending in it). */
    public static View row(View root, String text) {
        RecyclerView rv = list(root);
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (String t : texts(rv.getChildAt(i), new ArrayList<>())) {
                if (t.equals(text) || t.endsWith("/" + text)) return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv, new ArrayList<>()));
    }

    /** Pull to refresh on the shown list. */
    public MusicScreens pull() throws Exception {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = page().getView().findViewById(R.id.swiperefresh);
        java.lang.reflect.Field listener = pull.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        DeviceHost.run(600);
        return this;
    }

    public MusicScreens tap(String text) {
        row(text).performClick();
        DeviceHost.run(600);
        return this;
    }

    public MusicScreens press(String text) {
        row(text).performLongClick();
        DeviceHost.run(300);
        return this;
    }

    /** Opens the row's menu and picks an item. */
    public MusicScreens rowMenu(String text, int item) {
        rowMenu(row(text), item);
        return this;
    }

    public static void rowMenu(View row, int item) {
        row.findViewById(R.id.img_menu).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        DeviceHost.run(600);
    }

    /** Picks an item of the options menu, as the toolbar shows it. */
    public MusicScreens menu(int item) {
        activity.invalidateOptionsMenu();
        DeviceHost.run(100);
        androidx.appcompat.widget.Toolbar bar = activity.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(item, 0);
        DeviceHost.run(600);
        return this;
    }

    /**
     * Drags row from onto row to of a list: a long press on the row, or a touch on its handle
     * view, then a slow move and the release.
     */
    public static void drag(RecyclerView rv, int from, int to, int handle) {
        View row = rv.getChildAt(from);
        View h = handle == 0 ? row : row.findViewById(handle);
        float x = row.getLeft() + (handle == 0 ? row.getWidth() / 2f : h.getLeft() + h.getWidth() / 2f);
        float y = row.getTop() + row.getHeight() / 2f;
        float dy = rv.getChildAt(to).getTop() - row.getTop();
        dy += Math.signum(dy) * row.getHeight() / 3f; // past the middle of the target row
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        DeviceHost.run(handle == 0 ? 800 : 50);
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            DeviceHost.run(60);
        }
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        DeviceHost.run(600);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView(), new ArrayList<>());
    }

    /** Picks a list entry of the shown alert dialog. */
    public MusicScreens pick(int position) {
        Dialog d = dialog();
        android.widget.ListView lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        lv.performItemClick(null, position, position);
        DeviceHost.run(600);
        return this;
    }

    /** Types into the shown dialog's field and presses OK. */
    public MusicScreens type(int field, String text) {
        Dialog d = dialog();
        ((TextView) d.findViewById(field)).setText(text);
        DeviceHost.run(100);
        return button(-1);
    }

    public MusicScreens button(int which) {
        Dialog d = dialog();
        View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which);
        if (!b.isEnabled()) throw new AssertionError("button disabled");
        b.performClick();
        DeviceHost.run(600);
        return this;
    }
}
