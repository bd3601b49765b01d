// Stand-in for Google Play services' Tasks (c = call on an executor). Never reached:
// b2.g_2.b() fails first.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {

    public static Task c(Executor executor, Callable<?> callable) {
        return new Task();
    }
}
