/*
 * Relays cursor notifications to the owning CursorAdapter when kind is 0. A change marks its data
 * valid, an invalidation marks it invalid, and both make the adapter refresh all rows. Any other
 * kind ignores both events.
 */
package adapters;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;

/**
 * Observes a CursorAdapter's cursor (kind 0).
 */
public final class CursorObserver extends DataSetObserver {
    /**
     * When kind is 0, owner must be a CursorAdapter.
     */
    public int kind;
    public final Object owner;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onChanged() {
        switch (kind) {
            case 0: {
                super.onChanged();
                CursorAdapter adapter = (CursorAdapter) owner;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onInvalidated() {
        switch (kind) {
            case 0:
                super.onInvalidated();
                CursorAdapter adapter = (CursorAdapter) owner;
                // With dataValid false, getItemCount reports 0 until a later change sets it back.
                adapter.dataValid = false;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public CursorObserver(int kind1, Object o) {
        super();
        kind = kind1;
        owner = o;
    }

    public CursorObserver(CursorAdapter cursorAdapter) {
        // Kind 0 is the only kind these handlers act on.
        this(0, cursorAdapter);
    }
}
