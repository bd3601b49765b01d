// Stand-in for the com.leeapk.msg in-app message SDK: there is no message server, so it shows nothing.
package com.leeapk.msg;

import android.app.Activity;

public final class ads {

    public static void ShowMyMsg(Activity activity) {
    }
}
