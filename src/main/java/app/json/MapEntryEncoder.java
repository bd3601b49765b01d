/*
 * Serves as a fallback object encoder whose constructor type decides whether it writes a Map.Entry
 * as key and value fields or rejects the value.
 */
package app.json;

import java.io.IOException;
import java.util.Map;

import encoding.EntryFieldNames;
import v2.b_2;
import v2.d_2;
import v2.e_2;

public final class MapEntryEncoder implements d_2 {
    public final int type;

    public MapEntryEncoder(int i) {
        this.type = i;
    }

    @Override
    public final void a(Object obj, Object context) throws IOException {
        // Only type 1 encodes. Type 0 and every other value throw b_2 with a message naming the
        // value's canonical class.
        switch (type) {
            case 0:
                throw new b_2("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                e_2 objectEncoderContext = (e_2) context;
                // In a JsonDataEncoder context these two calls write the key field and then the
                // value field, recursing into each. obj must be a Map.Entry, or the cast throws.
                objectEncoderContext.a(EntryFieldNames.KEY_FIELD, entry.getKey());
                objectEncoderContext.a(EntryFieldNames.VALUE_FIELD, entry.getValue());
                return;
            default:
                throw new b_2("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
