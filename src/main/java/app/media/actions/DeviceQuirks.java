/*
 * Works out device capability flags once, at class load, from the device model string. Loading the
 * class needs MyApplication.instance to be set already, because the static block calls it.
 */
package app.media.actions;

import android.os.Build;
import android.video.player.MyApplication;

import java.util.HashSet;

public abstract class DeviceQuirks {

    public static final boolean supportsSeekPreview;

    static {

        HashSet<String> htcHdDevices = new HashSet<String>();
        htcHdDevices.add("HTC One V");
        htcHdDevices.add("HTC One S");
        htcHdDevices.add("HTC One X");
        htcHdDevices.add("HTC One XL");

        // The match is exact and case-sensitive, so only these four model strings turn seek
        // preview off.
        supportsSeekPreview =
            !htcHdDevices.contains(Build.MODEL);

        // The result of this lookup is not used
        MyApplication.instance.getPackageManager().hasSystemFeature("android.software.leanback");
    }
}
