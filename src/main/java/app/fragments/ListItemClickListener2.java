package app.fragments;

import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.video.player.audio.activ.QueryBrowserActivity;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.media.actions.MusicUtils;

/**
 * Row-tap handler shared by two fragments; kind decides how f is cast, with 0 meaning
 * QueueFragment and any other value SearchFragment. A search tap reads the row's mime_type and
 * either opens details in QueryBrowserActivity or plays the single tapped track. A queue tap
 * toggles the row's selection while an action mode is open, and otherwise plays the whole queue
 * from the tapped position. A kind that does not match the fragment's class makes the cast throw
 * ClassCastException.
 */
public final class ListItemClickListener2 implements AdapterView.OnItemClickListener {

    public final int kind;
    public final Fragment f;

    public ListItemClickListener2(Fragment fragment, int kind) {
        this.kind = kind;
        this.f = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (kind) {
            default:
                
              SearchFragment searchFragment = (SearchFragment) f ;

                Cursor cur = searchFragment.adapter.getCursor();
                if (cur != null) {
                    // Moving past either end leaves the cursor before the first row or after the
                    // last, and the check below returns for both.
                    cur.moveToPosition(position);
                    if (cur.isBeforeFirst() || cur.isAfterLast()) {
                        return;
                    }
                    String mimeType = cur.getString(cur.getColumnIndexOrThrow("mime_type"));
                    // Artist rows call showDetails(100, artist name) and album rows call
                    // showDetails(101, album name). Neither does anything when the host activity
                    // is of another type.
                    if ("artist".equals(mimeType)) {

                        String artistName = cur.getString(cur.getColumnIndex("artist"));

                        if (searchFragment.getActivity() instanceof QueryBrowserActivity) {
                            ((QueryBrowserActivity) searchFragment.getActivity()).showDetails(100, artistName);
                        }

                    } else if ("album".equals(mimeType)) {

                        String albumName = cur.getString(cur.getColumnIndex("album"));

                        if (searchFragment.getActivity() instanceof QueryBrowserActivity) {
                            ((QueryBrowserActivity) searchFragment.getActivity()).showDetails(101, albumName);
                        }

                    } else if (position >= 0 && id >= 0) {

                        long[] trackIds = new long[1];
                        trackIds[0] = id;

                        MusicUtils.playAll(searchFragment.getContext(), trackIds, 0, false);

                    }

                }
                break;

            case 0:
                
                
                QueueFragment queueFragment = (QueueFragment) f ;

                if (queueFragment.adapter == null) return;
                // The toggle deletes a present entry and puts true for an absent one, so stored
                // entries are always true.
                if (queueFragment.actionMode != null) {
                    SparseBooleanArray items = queueFragment.adapter.selected;
                    if (items.get(position, false))
                        items.delete(position);
                    else
                        items.put(position, true);
                    queueFragment.adapter.notifyDataSetChanged();
                } else {
                    Cursor cursor = queueFragment.adapter.getCursor();
                    // An empty queue cursor starts nothing. Otherwise every song id is read from
                    // the cursor and playback begins at the tapped position, for example position
                    // 3 of 10 ids.
                    if (cursor.getCount() != 0)
                        MusicUtils.playAll(queueFragment.getContext(), MusicUtils.readSongIds(cursor), position, false);
                }

                break;
        }

    }

}
