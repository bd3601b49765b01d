// Stand-in for Firebase Remote Config's settings (and their builder), obfuscated name as
// MainActivity uses it. Never reached: b2.g_2.b() fails first.
package p1;

public final class g_2 {

    public g_2() {
    }

    public g_2(g_2 builder) {
    }
}
