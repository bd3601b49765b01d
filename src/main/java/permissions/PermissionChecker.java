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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGranted(Context context, String permission) {
        return EasyPermissions.hasPermissions(context, permission);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }
}
