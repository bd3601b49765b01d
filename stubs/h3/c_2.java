// Stand-in for FirebaseRemoteConfig under the obfuscated names MainActivity uses (c = executor,
// d = set defaults, a = fetch and activate). Never reached: b2.g_2.b() fails first.
package h3;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class c_2 {

    public Executor c;

    public void d() {
    }

    public Task a() {
        return new Task();
    }
}
