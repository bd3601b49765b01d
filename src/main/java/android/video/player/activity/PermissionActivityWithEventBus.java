package android.video.player.activity;

import android.os.Bundle;
import android.video.player.extras.InterstitialAdManager;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.Arrays;
import java.util.List;

import permissions.PermissionChecker;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import uplayer.video.player.R;

/**
 * Base of the main screens: registers the activity on the EventBus while it exists, holds the ad
 * manager and asks for storage permission with request code 123, whose grant EasyPermissions
 * reports to the subclass's @AfterPermissionGranted(123) method.
 */
public class PermissionActivityWithEventBus extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    public InterstitialAdManager adManager;
    /** Set when the user was sent to the system settings; the subclass re-checks on resume. */
    public boolean returnedFromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new InterstitialAdManager(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // this screen has no @Subscribe method
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Asks for read access to the media with request code 123. When it was denied for good and
     * openSettings is set, the app settings are offered instead (checked again on resume).
     */
    public void requestStoragePermission(boolean openSettings) {
        String[] perms = PermissionChecker.storagePermissions();
        if (openSettings && EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(perms))) {
            returnedFromSettings = true;
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.sd_permi), 123, perms);
        }
    }

    public void showSettingsDialog(List list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /** Called when the storage request (123) was refused. */
    public void onPermissionsDenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 123) {
            onPermissionsDenied();
        }
    }
}
