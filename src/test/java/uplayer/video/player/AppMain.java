/*
 * Runs the app once on the Robolectric host: main() hands the single session test to JUnitCore,
 * which gives it an Android environment and returns a result that becomes the exit status.
 * session() prepares DeviceHost, starts the chosen activity, lets the looper settle, then lays the
 * window out at 480x800 and prints and draws it. find and dump both walk the view tree depth
 * first: find returns the first match, and dump prints only visible views.
 */
package uplayer.video.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program on the Robolectric host: the real application from the manifest, MainActivity
 * (or -Dactivity=class with -Ddata=uri as a VIEW intent), device storage from -Dstorage (default
 * target/storage), storage permission unless -Dpermission=denied, the device's equalizer, and with
 * -Dsubtitles=folder the subtitle server on that folder as the app's subtitle_server. Prints the
 * views and texts on screen and writes target/screen.png; where the screen has a drawer, it then
 * opens it, prints its entries and writes target/screen-drawer.png. main() hands this class to JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceEqualizer.class)
public class AppMain {

    public static void main(String[] args) {
        // Set only when the caller gave no value, so a -D on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment;
        // calling session() directly would have none.
        Result result = new JUnitCore().run(AppMain.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app session finished" : "app session FAILED");
        // Robolectric and Android leave non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void session() throws Exception {
        // A relative path, including the default, is resolved against the working directory.
        File storage = new File(System.getProperty("storage", "target/storage")).getAbsoluteFile();
        storage.mkdirs();
        // Storage is granted for any value of -Dpermission except exactly "denied", and also when
        // the property is absent.
        DeviceHost.setUp(Paths.get(storage.getPath()), !"denied".equals(System.getProperty("permission")));
        if (System.getProperty("subtitles") != null) {
            DeviceHost.subtitles(new File(System.getProperty("subtitles")).getAbsoluteFile());
        }
        String name = System.getProperty("activity", "android.video.player.activity.MainActivity");
        // Class.forName throws ClassNotFoundException for an unknown name, which fails the
        // session.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (System.getProperty("data") != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("data")));
        } else {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            // -Dwait overrides the 1500 ms during which the looper and the workers run before the
            // screen is read.
            DeviceHost.run(Long.getLong("wait", 1500));
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // A fixed 480x800 layout makes the dump and the screenshot independent of
            // Robolectric's default display size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("== started " + activity.getClass().getName() + " title=" + activity.getTitle());
            dump(root, "");
            screenshot(root, "target/screen.png");
            // Takes the first DrawerLayout met in a depth-first walk from the decor view.
            DrawerLayout drawer = find(root, DrawerLayout.class);
            if (drawer != null) {
                // what the user sees after swiping the drawer open
                drawer.openDrawer(GravityCompat.START);
                DeviceHost.run(500);
                System.out.println("== drawer opened");
                // In a DrawerLayout the content view comes first, so the last child is taken as
                // the drawer that was just opened.
                dump(drawer.getChildAt(drawer.getChildCount() - 1), "");
                screenshot(root, "target/screen-drawer.png");
            }
        }
    }

    /**
     * Measures and lays out again, because opening the drawer can change the layout since the last
     * pass. The file path is relative, so the target folder must already exist or FileOutputStream
     * throws.
     */
    private static void screenshot(View root, String file) throws java.io.IOException {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Checks v itself before its children, so the root can be the result; returns null when no
     * view in the tree matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden pages
        // and dialogs are left out of the dump.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id that is not in the resources.
            id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
            // a generated id has no name
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Prints one line per view, indented two spaces per level, for example a TextView with id
        // title and text Songs gives: TextView #title "Songs".
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
