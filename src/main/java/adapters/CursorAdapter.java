/*
 * Backs a RecyclerView with a Cursor. changeCursor swaps cursors and moves the shared
 * CursorObserver between them. The observer flips dataValid as the cursor changes or is
 * invalidated. The count, ids and binding read the cursor only while dataValid is true, and
 * subclasses supply bindView, which receives the cursor already moved to the row.
 */
package adapters;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewInflater;

public abstract class CursorAdapter extends RecyclerView.Adapter {

    public Cursor cursor;
    /**
     * Cleared when the cursor is null or invalidated; while false the adapter reports no rows and
     * ids of 0.
     */
    public boolean dataValid;
    public int idColumn;
    public final CursorObserver observer;

    public abstract void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position);

    public CursorAdapter() {
        this.cursor = null;
        this.dataValid = false;
        this.idColumn = -1;
        this.observer = new CursorObserver(this);
        Cursor cursor2 = this.cursor;
        if (cursor2 != null) {
            cursor2.registerDataSetObserver(this.observer);
        }
    }

    /**
     * Swap in a new Cursor and close the old one.
     *
     * @param c The new cursor to be used
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void changeCursor(Cursor c) {
        Cursor old = null;
        // Passing the current cursor again does nothing, so it is neither closed nor
        // re-registered.
        if (c == cursor) {
            return;
        }
        CursorObserver observer1 = this.observer;
        if (cursor != null) {
            Cursor C = cursor;
            if (C != null && observer1 != null) {
                C.unregisterDataSetObserver(observer1);
            }
            old = cursor;
        }
        cursor = c;
        if (c != null) {
            if (observer1 != null) {
                c.registerDataSetObserver(observer1);
            }
            // Throws if the new cursor has no _id column.
            idColumn = c.getColumnIndexOrThrow("_id");
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }
        // The old cursor is closed only after the swap and the notify.
        if (old != null) {
            old.close();
        }
    }

    @Override
    public final long getItemId(int position) {
        if (dataValid && cursor != null && this.cursor.moveToPosition(position)) {
            return this.cursor.getLong(this.idColumn);
        }
        // Returned when there is no valid cursor or the position is out of the cursor's range.
        return 0L;
    }

    @Override
    public final void setHasStableIds(boolean v) {
        // Stable ids are turned on whatever the caller passes; getItemId takes them from the _id
        // column.
        super.setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        if (dataValid && cursor != null) {
            return this.cursor.getCount();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (!dataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if (!this.cursor.moveToPosition(i))
            throw new IllegalStateException(ViewInflater.concat("couldn't move cursor to position ", i));
        this.bindView(viewHolder, this.cursor, i);
    }
}
