/*
 * Static wrappers around EasyPermissions and the platform. The checks pick their permissions by
 * SDK level, while requestAllFilesAccess and openSettings send the user where missing access can
 * be granted. Nothing is cached, so each call asks the system again.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Storage-permission checks. From Android 11 the app works with all-files access, below it with
 * the read/write storage permissions (the same split as FileUtils2.requestStoragePermission).
 */
public final class PermissionChecker {

    public static boolean hasStoragePermission(Context context) {
        // From API 30, only all-files access counts here, with no runtime-permission fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Read access to the videos and songs: the runtime permissions asked with request 123, or
     * all-files access.
     */
    public static boolean check(Context context) {
        // Unlike hasStoragePermission, the runtime permissions also pass on API 30 and up.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())
                || EasyPermissions.hasPermissions(context, storagePermissions());
    }

    public static String[] storagePermissions() {
        // API 33 and up asks for the video and audio media permissions; 29 to 32 asks for read
        // only; below that, for read and write.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean isGranted(Context context, String permission) {
        return EasyPermissions.hasPermissions(context, permission);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }

    /**
     * Read access to the music library.
     */
    public static boolean hasPermissions(Context context) {
        // Checks audio only, so the video permission alone does not pass.
        return EasyPermissions.hasPermissions(context, Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_AUDIO" : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Explains why all-files access is needed; the positive button runs callback.
     */
    public static void requestAllFilesAccess(Context context, boolean cancelable, callbacks.StorageAccessCallback callback) {
        // cancelable decides whether back or an outside tap closes the dialog; cancel closes it
        // without calling callback.
        new androidx.appcompat.app.AlertDialog.Builder(context).setMessage(uplayer.video.player.R.string.sd_permi)
                .setCancelable(cancelable).setPositiveButton(android.R.string.ok, callback)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void openSettings(Context context) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.parse("package:" + context.getPackageName()));
        // Needed when context is not an activity, which cannot otherwise start one.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
