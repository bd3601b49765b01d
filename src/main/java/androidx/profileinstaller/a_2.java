/*
 * Runnable that stores a selector, a target, an int code and a payload. When run, it forwards code
 * and payload, with the target, to one of three static methods: ProfileInstaller.b or
 * ProfileInstaller.a for selectors 0 and 1, and DeviceProfileWriter.a for any other value.
 */
package androidx.profileinstaller;

public final class a_2 implements Runnable {
    public final int m;
    public final Object n;
    public final int o;
    public final Object p;

    /**
     * The constructor takes code first and the selector second, so callers must pass them in that
     * order.
     */
    public a_2(int code, int kind, Object target, Object payload) {
        m = kind;
        n = target;
        o = code;
        p = payload;
    }

    // Dispatches the deferred call selected by kind
    @Override
    public final void run() {
        int kind = m;
        Object payload = p;
        int code = o;
        Object target = n;
        switch (kind) {
            case 0:
                ProfileInstaller.b((ProfileInstaller.DiagnosticsCallback) target, code, payload);
                return;
            case 1:
                ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback) target, code, payload);
                return;
            default:
                DeviceProfileWriter.a((DeviceProfileWriter) target, code, payload);
                return;
        }
    }
}
