// Stand-in for FirebaseApp under the obfuscated name MainActivity uses (b = getInstance,
// a = check, d = components). This build has no Firebase configuration, so b() fails the way
// FirebaseApp does when it was never initialised.
package b2;

public final class g_2 {

    public Components d;

    public static g_2 b() {
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
    }

    public void a() {
    }

    public static final class Components {
        public Object a(Class<?> type) {
            return null;
        }
    }
}
