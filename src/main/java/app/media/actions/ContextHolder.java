/*
 * Keeps one ContextWrapper reference, fixed at construction, for code that shares it.
 */
package app.media.actions;

import android.content.ContextWrapper;

public final class ContextHolder {
    public final ContextWrapper context;

    public ContextHolder(ContextWrapper context) {
        this.context = context;
    }
}
