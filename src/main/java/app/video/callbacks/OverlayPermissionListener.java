/*
 * Handles both buttons of the overlay permission dialog. Mode 0 only dismisses it, and any other
 * mode opens the system page where the user can grant this app permission to draw over other apps.
 */
package app.video.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.video.player.video.activity.VideoActivity;

/**
 * 覆盖权限对话框监听器
 */
public final class OverlayPermissionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final VideoActivity activity;

    public OverlayPermissionListener(VideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            default:
                // 跳转到系统设置页授予覆盖权限
                VideoActivity activity = this.activity;
                // The "package:" URI points the settings screen at this app's own entry.
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageUri);
                // The result comes back to the activity under request code 2084.
                activity.startActivityForResult(intent, 2084);
                break;
        }
    }
}
