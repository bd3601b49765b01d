/*
 * Maps the HTTP method codes 1 to 9 to their names and back, and adds a few small string and
 * arithmetic helpers. fromName walks the codes from allValues and asks name for each one, so each
 * code allValues yields must be one that name accepts.
 */
package app.floating;

import java.io.File;

import app.fragments.SupportedFormats;

public abstract class HttpMethods {
    public static int[] allValues() {
        return SupportedFormats.copyOf(9);
    }

    /**
     * Matches without regard to case, so "post" gives 3 when allValues yields 3; a name with no
     * match, or null, gives 0.
     */
    public static int fromName(String value) {
        for (int method : allValues()) {
            if (name(method).equalsIgnoreCase(value)) {
                return method;
            }
        }
        return 0;
    }

    /**
     * Shifts then scales: value 5, offset 1, scale 2, base 10 gives (5 - 1) * 2 + 10 = 18.
     */
    public static float remap(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }

    public static String concatInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * The File is appended through its toString, which is its path.
     */
    public static String concatFile(String prefix, File file, String suffix) {
        return new StringBuilder(prefix).append(file).append(suffix).toString();
    }

    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static void noop() {
    }

    // a cast of anything but null to the expected type always fails here
    public static void failIfNonNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Any code outside 1 to 9 reaches throw null, which throws a NullPointerException.
     */
    public static String name(int method) {
        if (method == 1) {
            return "GET";
        }
        if (method == 2) {
            return "PUT";
        }
        if (method == 3) {
            return "POST";
        }
        if (method == 4) {
            return "DELETE";
        }
        if (method == 5) {
            return "HEAD";
        }
        if (method == 6) {
            return "OPTIONS";
        }
        if (method == 7) {
            return "TRACE";
        }
        if (method == 8) {
            return "CONNECT";
        }
        if (method != 9) {
            throw null;
        }
        return "PATCH";
    }

    /**
     * Unlike name, an unknown code gives the four-letter string "null" rather than an exception or
     * a null reference.
     */
    public static String nameOrNull(int method) {
        if (method == 1) {
            return "GET";
        }
        if (method == 2) {
            return "PUT";
        }
        if (method == 3) {
            return "POST";
        }
        if (method == 4) {
            return "DELETE";
        }
        if (method == 5) {
            return "HEAD";
        }
        if (method == 6) {
            return "OPTIONS";
        }
        if (method == 7) {
            return "TRACE";
        }
        if (method == 8) {
            return "CONNECT";
        }
        if (method == 9) {
            return "PATCH";
        }
        return "null";
    }
}
