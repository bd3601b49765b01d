// Stand-in for Firebase Remote Config's apply-settings task (obfuscated name as MainActivity uses
// it). Never reached: b2.g_2.b() fails first.
package h3;

import java.util.concurrent.Callable;

import p1.g_2;

public final class a_2 implements Callable<Object> {

    public a_2(int kind, c_2 remoteConfig, g_2 settings) {
    }

    @Override
    public Object call() {
        return null;
    }
}
