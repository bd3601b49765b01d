package adapters;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.video.player.drag.DragSortListView;

/**
 * Observes either a CursorAdapter's cursor (kind 0) or a DragSortListView's adapter (other kinds).
 */
public final class CursorObserver extends DataSetObserver {
    /**
     * When kind is 0, owner must be a CursorAdapter. Any other kind needs a DragSortListView, or
     * the cast throws.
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
            default: {
                DragSortListView view = (DragSortListView) owner;
                // Other kinds only cancel a drag in dragState 4. The list is not notified.
                if (view.dragState == 4) {
                    view.cancelDrag();
                }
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
                // Marking the data invalid makes getItemCount return 0 until a new cursor arrives.
                adapter.dataValid = false;
                adapter.notifyDataSetChanged();
                break;
            default: {
                DragSortListView view = (DragSortListView) owner;
                if (view.dragState == 4) {
                    view.cancelDrag();
                }
            }
        }
    }

    public CursorObserver(int kind1, Object o) {
        super();
        kind = kind1;
        owner = o;
    }

    public CursorObserver(CursorAdapter cursorAdapter) {
        this(0, cursorAdapter);
    }
}
