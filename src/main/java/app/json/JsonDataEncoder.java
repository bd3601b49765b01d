/*
 * Serializes Java values to JSON through an Android JsonWriter wrapped around the given Writer.
 * The field writers (a, b, c, d and encodeField) write a name and then a value, and non-primitive
 * values go to encodeObject. encodeObject picks a form by runtime type: numbers, Base64 strings
 * for byte arrays, JSON arrays for other arrays and collections, JSON objects for String-keyed
 * maps, then per-class object encoders, per-class value encoders, enum names, and finally the
 * fallback objectEncoder. Registered encoders get this instance back as their context, so nested
 * values recurse through the same writer.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import v2.b_2;
import v2.c_2;
import v2.d_2;
import v2.e_2;
import v2.f_2;
import v2.g_2;

public final class JsonDataEncoder implements e_2, g_2 {
    public final JsonWriter writer;
    /**
     * Keyed by exact runtime class, because encodeObject looks up obj.getClass(), so a subclass
     * does not match an entry registered for its parent.
     */
    public final Map objectEncoders;
    /**
     * Consulted only after objectEncoders misses; a hit here writes a bare value with no object
     * brackets around it.
     */
    public final Map valueEncoders;
    /**
     * Fallback for any object that no earlier branch of encodeObject handles; its output is
     * wrapped in beginObject and endObject.
     */
    public final d_2 objectEncoder;
    /**
     * When true, encodeField writes neither name nor value for a null; when false it writes the
     * name followed by JSON null.
     */
    public final boolean skipNullFields;
    /**
     * Checked by checkOpen before most writes; if it is false, those writes throw
     * IllegalStateException.
     */
    public boolean open = true;

    public JsonDataEncoder(
            Writer writer,
            HashMap objectEncoders,
            HashMap valueEncoders,
            MapEntryEncoder mapEntryEncoder,
            boolean skipNullFields
    ) {
        // Every method writes through this one JsonWriter, which throws if a name is written
        // outside an object or two names come in a row.
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.objectEncoder = mapEntryEncoder;
        this.skipNullFields = skipNullFields;
    }

    @Override
    public final e_2 b(c_2 fieldDescriptor, int i) throws IOException {
        String str = fieldDescriptor.a;
        checkOpen();
        this.writer.name(str);
        this.checkOpen();
        this.writer.value(i);
        return this;
    }

    @Override
    public final e_2 c(c_2 fieldDescriptor, long value) throws IOException {
        String str = fieldDescriptor.a;
        this.checkOpen();
        this.writer.name(str);
        this.checkOpen();
        this.writer.value(value);
        return this;
    }

    @Override
    public final e_2 d(c_2 fieldDescriptor, boolean value) throws IOException {
        String str = fieldDescriptor.a;
        this.checkOpen();
        this.writer.name(str);
        this.checkOpen();
        this.writer.value(value);
        return this;
    }

    /**
     * str is the JSON name and obj the value. With skipNullFields false, a null becomes "name":
     * null. With it true, the name is written only for a non-null obj, so a null field is absent
     * from the object.
     */
    public final JsonDataEncoder encodeField(Object obj, String str) throws IOException {
        if (!this.skipNullFields) {
            this.checkOpen();
            this.writer.name(str);
            if (obj == null) {
                this.writer.nullValue();
                return this;
            }
            return encodeObject(obj);
        } else if (obj == null) {
            // null fields are left out entirely
            return this;
        } else {
            this.checkOpen();
            this.writer.name(str);
            return encodeObject(obj);
        }
    }

    /**
     * Dispatch order matters: a Map is tested before the registered encoders, so an encoder
     * registered for a Map class is never reached. An enum that has a registered value encoder
     * uses that encoder instead of its name. A null writes JSON null.
     */
    public final JsonDataEncoder encodeObject(Object obj) throws IOException {
        if (obj == null) {
            this.writer.nullValue();
            return this;
        } else if (obj instanceof Number) {
            // Any Number subclass, boxed primitive or otherwise, is written here directly, without
            // consulting the registered encoders.
            this.writer.value((Number) obj);
            return this;
        } else if (obj.getClass().isArray()) {
            int i = 0;
            if (obj instanceof byte[]) {
                byte[] bytes = (byte[]) obj;
                this.checkOpen();
                // Byte arrays become one Base64 string rather than a JSON array. Flag 2 is
                // NO_WRAP, so no line breaks appear; for example, bytes {1,2,3} become "AQID".
                this.writer.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            // Every other array is wrapped in brackets, and an empty one gives []. The shared
            // index i starts at 0 for whichever branch runs.
            this.writer.beginArray();
            if (obj instanceof int[]) {
                int[] ints = (int[]) obj;
                int length = ints.length;
                while (i < length) {
                    this.writer.value(ints[i]);
                    i++;
                }
            } else if (obj instanceof long[]) {
                long[] longs = (long[]) obj;
                int length = longs.length;
                while (i < length) {
                    long value = longs[i];
                    this.checkOpen();
                    this.writer.value(value);
                    i++;
                }
            } else if (obj instanceof double[]) {
                double[] doubles = (double[]) obj;
                int length = doubles.length;
                while (i < length) {
                    // JsonWriter rejects NaN and infinite doubles unless it is lenient, and
                    // leniency is never set here.
                    this.writer.value(doubles[i]);
                    i++;
                }
            } else if (obj instanceof boolean[]) {
                boolean[] booleans = (boolean[]) obj;
                int length = booleans.length;
                while (i < length) {
                    this.writer.value(booleans[i]);
                    i++;
                }
            } else if (obj instanceof Number[]) {
                Number[] numbers = (Number[]) obj;
                int length = numbers.length;
                while (i < length) {
                    encodeObject(numbers[i]);
                    i++;
                }
            } else {
                // Any remaining array, such as String[] or a nested array, is cast to Object[] and
                // each element recursed. A short[], char[] or float[] fails this cast with
                // ClassCastException.
                Object[] objects = (Object[]) obj;
                int length = objects.length;
                while (i < length) {
                    encodeObject(objects[i]);
                    i++;
                }
            }
            this.writer.endArray();
            return this;
        } else if (obj instanceof Collection) {
            this.writer.beginArray();
            // Elements are written in the collection's iteration order, so a HashSet gives an
            // array whose order follows the set.
            for (Object element : (Collection) obj) {
                encodeObject(element);
            }
            this.writer.endArray();
            return this;
        } else if (obj instanceof Map) {
            this.writer.beginObject();
            // Each entry becomes a named field through encodeField, so skipNullFields also drops
            // null-valued map entries.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                try {
                    // The key is cast to String before encodeField runs. A key such as Integer 5
                    // raises ClassCastException, which is rethrown as b_2 with a message naming
                    // the key and its class.
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new b_2(String
                            .format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            this.writer.endObject();
            return this;
        } else {
            // A registered object encoder writes the fields between beginObject and endObject by
            // calling back into this encoder.
            d_2 objectEncoder = (d_2) this.objectEncoders.get(obj.getClass());
            if (objectEncoder != null) {
                this.writer.beginObject();
                objectEncoder.a(obj, this);
                this.writer.endObject();
                return this;
            }
            f_2 valueEncoder = (f_2) this.valueEncoders.get(obj.getClass());
            if (valueEncoder != null) {
                // A value encoder writes its one value itself, so no brackets are added here.
                valueEncoder.a(obj, this);
                return this;
            } else if (obj instanceof Enum) {
                // Enums without a registered encoder are written as their constant name; for
                // example, Color.RED becomes "RED".
                String name = ((Enum) obj).name();
                this.checkOpen();
                this.writer.value(name);
                return this;
            } else {
                this.writer.beginObject();
                // Anything unmatched reaches the fallback. A MapEntryEncoder of type 0 throws
                // here, while type 1 writes key and value fields.
                this.objectEncoder.a(obj, this);
                this.writer.endObject();
                return this;
            }
        }
    }

    @Override
    public final e_2 a(c_2 fieldDescriptor, Object obj) throws IOException {
        // Delegates to encodeField, so null handling follows skipNullFields.
        return encodeField(obj, fieldDescriptor.a);
    }

    @Override
    public final g_2 e(String str) throws IOException {
        this.checkOpen();
        this.writer.value(str);
        return this;
    }

    @Override
    public final g_2 f(boolean value) throws IOException {
        this.checkOpen();
        this.writer.value(value);
        return this;
    }

    /**
     * Throws IllegalStateException when open is false, before anything reaches the JsonWriter.
     */
    public final void checkOpen() {
        if (!open) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
