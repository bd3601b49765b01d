/*
 * Writes one bare value into its context: type 0 treats the value as a String and calls e, and any
 * other type treats it as a Boolean and calls f.
 */
package app.json;

import java.io.IOException;

import v2.f_2;
import v2.g_2;

public final class PrimitiveValueEncoder implements f_2 {
    public final int type;

    public PrimitiveValueEncoder(int i) {
        this.type = i;
    }

    @Override
    public final void a(Object obj, Object context) throws IOException {
        switch (type) {
            case 0:
                ((g_2) context).e((String) obj);
                return;
            // A value that is not a Boolean fails the cast here with ClassCastException.
            default:
                ((g_2) context).f(((Boolean) obj).booleanValue());
                return;
        }
    }
}
