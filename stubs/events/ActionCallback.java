// Stand-in for the completion listener of Firebase Remote Config's fetch that MainActivity hands to
// Task.c. Never reached: b2.g_2.b() fails first.
package events;

import android.app.Activity;

import h3.c_2;

public final class ActionCallback {

    public ActionCallback(Activity activity, c_2 remoteConfig, int kind) {
    }
}
