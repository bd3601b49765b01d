/*
 * Dialog showing the video play queue. Paths and the current position come from the "paths" and
 * "currentpos" arguments. They feed a QueueAdapter, and the list is scrolled to the current entry.
 * Taps go through MultiTypeCallback type 0, which switches the host VideoActivity to the tapped
 * entry and dismisses this dialog. Rows are dragged by an ItemTouchHelper with DragCallback, and
 * the adapter receives this fragment so it can start drags through onStartDrag. Thumbnail loads
 * are cancelled when the view or the fragment is torn down.
 */
package app.library;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.drag.DragCallback;
import app.drag.DragStartListener;
import app.task.ActionClickListener;
import app.thumbnail.ThumbnailLoader;
import app.video.list.QueueAdapter;

import uplayer.video.player.R;

public class VideoQueueFragment extends DialogFragment implements DragStartListener {

    /**
     * Loaded lazily, only when still null, so a value set before the view is created is kept.
     */
    public SharedPreferences prefs;
    public QueueAdapter adapter;
    public ItemTouchHelper touchHelper;

    @Override
    public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // touchHelper is assigned in onCreateView, so drags can start only after the view exists.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.vid_queue, viewGroup, false);
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        // The close button is handled by ActionClickListener, built with 7 and this dialog.
        v.findViewById(R.id.close).setOnClickListener(new ActionClickListener(7, this));

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_ordr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ItemClickSupport clickSupport = ItemClickSupport.from(recyclerView);
        clickSupport.clickCallback = new MultiTypeCallback(0, this);
        Bundle args = getArguments();

        ArrayList<String> paths = args.getStringArrayList("paths");

        adapter = new QueueAdapter(getActivity(), paths, this);
        // currentIndex marks the playing entry, and notifyDataSetChanged redraws all rows so that
        // mark shows.
        int currentPos = args.getInt("currentpos");
        if (adapter != null) {
            adapter.currentIndex = currentPos;
            adapter.notifyDataSetChanged();
        }

        ItemTouchHelper.Callback touchCallback = new DragCallback(adapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        // The helper's callback works on the same adapter the list displays, so moves act on that
        // adapter's data.
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
        // The list opens already scrolled to the current entry.
        recyclerView.scrollToPosition(currentPos);
        return v;
    }


    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public final void onDestroy() {
        if (adapter != null) {
            // cancelAll on the shared ThumbnailLoader runs in both destroy callbacks whenever an
            // adapter exists.
            ThumbnailLoader.getInstance().cancelAll();
        }

        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        if (adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }

        super.onDestroyView();
    }


}
