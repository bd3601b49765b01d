/*
 * Runnable that holds a Context and a selector, and when run passes the context to
 * ProfileInstallerInitializer.b for selector 0 or to ProfileInstallerInitializer.c for any other
 * value.
 */
package androidx.profileinstaller;

import android.content.Context;

public final class b_2 implements Runnable {
    public final int m;
    public final Context n;

    public b_2(Context context, int kind) {
        m = kind;
        n = context;
    }

    @Override
    public final void run() {
        int kind = m;
        Context context = n;
        switch (kind) {
            case 0:
                ProfileInstallerInitializer.b(context);
                return;
            default:
                ProfileInstallerInitializer.c(context);
                return;
        }
    }
}
