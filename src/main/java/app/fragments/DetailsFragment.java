/*
 * Shows the tracks of one bucket, chosen by the "type" and "bucketname" arguments, by loading a
 * Cursor into a TrackAdapter and swapping in a new one whenever the list must change. onCreate
 * builds the adapter once for the retained instance. onCreateView reads the arguments, wires the
 * click, long-click, shuffle-button and back-key listeners, and does the first load. An EventBus
 * "filedel" string reloads the list. Selected row positions live in the shared selected list, and
 * whether a contextual action mode was open survives recreation through the "actnmd" saved-state
 * flag.
 */
package app.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.video.player.MyApplication;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.ui.ItemMenuListener;
import app.ui.TrackAdapter;
import app.ui.playlist.BackKeyListener;
import uplayer.video.player.R;

@SuppressWarnings("StatementWithEmptyBody")
public class DetailsFragment extends BaseEventFragment implements ItemMenuListener {

    public RecyclerView recycler;
    public TrackAdapter adapter;
    /**
     * Boxed Integer positions of selected rows; this same list instance is passed to the
     * TrackAdapter constructor in onCreate.
     */
    public ArrayList selected;

    /**
     * Both are set from the arguments in onCreateView and reused when "filedel" triggers a reload.
     */
    public String bucketName;
    public int mediaType;

    public final ListActionModeCallback actionCallback = new ListActionModeCallback(this);
    public ActionMode actionMode;

    public DetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Adds pos when absent and removes it when present. The cast matters: remove(int) would remove
     * by index, while remove((Integer) pos) removes the element equal to pos. For example, with
     * selected = [5], toggling 5 empties the list instead of failing on index 5.
     */
    public static void toggleSelection(DetailsFragment f, int pos) {
        if (f.selected.contains(pos)) {
            f.selected.remove((Integer) pos);
        } else f.selected.add(pos);
    }

    /**
     * Chooses a query by mediaType and hands the result to the adapter. A type that matches no
     * case leaves c null, so changeCursor(null) is called. Cases 100 and 101 make the same call
     * and pass the type on to tell them apart.
     */
    public final void loadCursor(int mediaType, String bucketName) {
        Cursor c = null;
        switch (mediaType) {
            case 100:
                c = MusicUtils.querySongsByCategory(getActivity(), mediaType, bucketName);
                break;
            case 101:
                c = MusicUtils.querySongsByCategory(getActivity(), mediaType, bucketName);
                break;
            case 102: {
                // tracks of the genre, skipping too short ones and untitled entries
                Context activity = getActivity();
                // For this type bucketName must hold a number; trim then parseLong throws
                // NumberFormatException on any other text.
                long genreId = Long.parseLong(bucketName.trim());
                StringBuilder selection = new StringBuilder();
                int minDuration = MusicUtils.getMinDurationMs(activity);
                // A minimum of zero or less adds no duration clause. With 30000 the selection
                // begins "duration > 30000 AND " and is followed by the title clause.
                if (minDuration > 0) {
                    selection.append("duration > " + minDuration + " AND ");
                }
                selection.append("title !=''");
                // Rows come from the genre's members URI on the external volume, use the shared
                // song projection and are sorted by title_key.
                c = activity.getContentResolver().query(
                        MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                        MusicUtils.songProjection, selection.toString(), null, "title_key");
                break;
            }
            case 105:
                c = MusicUtils.queryRecentSongs(getContext());
                break;
        }

        if (adapter != null)
            adapter.changeCursor(c);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the adapter, the selection list and the cursor across
        // configuration changes, so this setup runs once per instance.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        selected = new ArrayList();
        adapter = new TrackAdapter(getContext(), selected);
        adapter.listener = this;
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.fragment_details, container, false);

        recycler = root.findViewById(R.id.recyclerview_details);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        recycler.setLayoutManager(mLayoutManager);

        recycler.setAdapter(adapter);


        View showAllBtn = root.findViewById(R.id.shufle_hol);
        showAllBtn.setBackgroundColor(app.util.MediaUtils.darkenColor(MyApplication.primaryColor));

        // The arguments must exist. A missing "type" reads as 0, which matches no case in
        // loadCursor and loads a null cursor.
        bucketName = getArguments().getString("bucketname");
        mediaType = getArguments().getInt("type");

        ItemClickSupport.from(recycler).clickCallback = new ListItemClickListener(this);
        ItemClickSupport.from(recycler).longClickCallback = new ListItemLongClickListener(this);

        showAllBtn.setOnClickListener(new ViewClickListener(this));

        // The first load runs after the adapter is attached, so the cursor shows immediately.
        loadCursor(mediaType, bucketName);

        // The root must be focusable and focused to receive key events for the back-key listener.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new BackKeyListener(this, 4));

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reopens the contextual action mode if one was open when state was saved, and stores the
        // new mode so a later save reports it again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
            MediaUtils.tintActionModeBar(getActivity());
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {


        }
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the open/closed state is saved; the selection itself stays in the retained
        // instance.
        outState.putBoolean("actnmd", actionMode != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onMenuClick(View view, int pos) {

        // Any of these leaves without a popup: a null cursor, an empty cursor, a position out of
        // range, or a move that throws.
        Cursor cursor = ((TrackAdapter) recycler.getAdapter()).cursor;
        if (cursor == null) return;
        if (!(cursor.getCount() >= 1)) return;

        try {
            if (!cursor.moveToPosition(pos)) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        long mCurrentAudioId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

        PopupMenu popup = new PopupMenu(getContext(), view.findViewById(R.id.img_menu));
        popup.inflate(R.menu.context_music_track);
        // Kind 0 selects the DetailsFragment branch of MenuItemClickListener. The cursor is passed
        // so that "add all" can read every id in the list.
        popup.setOnMenuItemClickListener(new MenuItemClickListener(this, cursor, mCurrentAudioId, 0));
        popup.show();

    }

    /**
     * Delivered on the main thread. "filedel" reruns the current query so removed files drop out
     * of the list; "thmclr" and all other strings change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String type) {

        if (type != null)
            switch (type) {
                case "filedel":
                    loadCursor(mediaType, bucketName);
                    break;
                case "thmclr":
                    break;
            }
    }

}
