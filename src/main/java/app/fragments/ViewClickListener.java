/*
 * View click handler for DetailsFragment that posts a CursorActionRunnable with kind 0 for the
 * TrackAdapter's current cursor.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import app.ui.TrackAdapter;

public final class ViewClickListener implements View.OnClickListener {

    public final DetailsFragment owner;


    public ViewClickListener(DetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        Cursor cursor = ((TrackAdapter) owner.recycler.getAdapter()).cursor;

        // Nothing is posted while the adapter has no cursor.
        if (cursor != null)
            new Handler().post(new CursorActionRunnable(0, this, cursor));

    }
}
