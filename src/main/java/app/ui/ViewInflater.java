/*
 * Static helpers used by the adapters. They inflate rows with the parent's context and join
 * strings with plain concatenation.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row inflation and the small string joins the adapters use.
 */
public final class ViewInflater {

    /**
     * Adapters pass attach false, because RecyclerView adds the row view to the list itself.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * Example: concat("Track ", 3) gives "Track 3".
     */
    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendDigit(String text, String digit) {
        return text + digit;
    }
}
