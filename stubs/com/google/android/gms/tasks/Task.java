// Stand-in for Google Play services' Task as MainActivity's Firebase block uses it
// (c = add a completion listener). Never reached: b2.g_2.b() fails first.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task {

    public Task c(Activity activity, Object listener) {
        return this;
    }
}
