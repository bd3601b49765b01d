// Stand-in for Firebase Remote Config's component (c = the default remote config), obfuscated
// name as MainActivity uses it. Never reached: b2.g_2.b() fails first.
package h3;

public final class j_2 {

    public c_2 c() {
        return new c_2();
    }
}
