package app.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.video.player.activity.poottukafiles;
import android.video.player.video.obj.MediaWrapper;
import android.widget.RatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Video locking helpers, and the rating bar of the rate dialog on screen.
 */
public final class LockHelper {
    public static RatingBar ratingBar;
    private static final Random RANDOM = new Random();

    /**
     * Four characters put in front of a locked file's name so equal names stay apart; the lists
     * drop them again with substring(4).
     */
    public static String uniqueId() {
        return Integer.toString(46656 + RANDOM.nextInt(1679616 - 46656), 36);
    }

    /** Folder for unlocked videos whose original place is no longer known. */
    public static String getLockDir(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + "UPlayer" + File.separator + "UPlayer Unlocked";
    }

    /** Asks to lock the videos (poottukafiles with operation 679). */
    public static void lockVideos(Context context, ArrayList<MediaWrapper> items) {
        Intent intent = new Intent(context, poottukafiles.class);
        intent.putParcelableArrayListExtra("lckitms", items);
        intent.putExtra("oprtn", 679);
        context.startActivity(intent);
    }
}
