/*
 * getInstance gives one shared loader. load marks the view with its uri and answers from the cache
 * when it can; otherwise it shows the default art and decodes on one of two worker threads. The
 * decoded bitmap is cached and posted to the main thread, where the view's tag decides whether it
 * is still wanted.
 */
package images;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uplayer.video.player.R;

/**
 * Loads album art into list rows and the now-playing screen off the main thread, with a small
 * memory cache. A view shows the default art until its image arrives; a recycled view only takes
 * the image of its latest request.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    /**
     * LruCache counts entries here, so it keeps up to 80 bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(80);
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Loads the art chosen by the user for albumId ("URI/" + id in prefs), else uri. */
    public void loadAlbumArt(SharedPreferences prefs, long albumId, String uri, ImageView view) {
        // Falls back to uri when there are no prefs or no saved choice.
        String custom = prefs == null ? null : prefs.getString("URI/" + albumId, null);
        load(view, custom != null ? custom : uri);
    }

    public void load(ImageView view, String uri) {
        // The view is tagged first, so a slower load for its previous uri fails the check below
        // and is dropped.
        view.setTag(R.id.img_thumb, uri);
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(R.drawable.music_default_sml);
        Context context = view.getContext().getApplicationContext();
        pool.execute(() -> {
            // A plain path starting with "/" becomes a file Uri; anything else is parsed as given,
            // for example a content Uri.
            Bitmap bitmap = decode(context, uri.startsWith("/") ? Uri.fromFile(new java.io.File(uri)) : Uri.parse(uri));
            // On failure nothing is cached and the view keeps the default art.
            if (bitmap == null) {
                return;
            }
            cache.put(uri, bitmap);
            main.post(() -> {
                if (uri.equals(view.getTag(R.id.img_thumb))) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int size = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Doubles the sample size while the result would still be at least 400 px: a 1600 px
            // side gives sample 4 and about 400 px. If the size could not be read, the sample
            // stays 1.
            while (size / (options.inSampleSize * 2) >= 400) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
