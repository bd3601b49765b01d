/*
 * Shows genres from an in-memory list of GenreItem rather than from a cursor. Each row gets the
 * name and the id, plus a song count and a menu icon when the genre has tracks. The list is kept
 * by reference, so the caller's changes appear after a notify call. The menu icon gets a
 * ClickActionListener with kind 3, which reads the genre at that position from the fragment's
 * items.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import android.video.player.extras.GenreItem;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter;
import app.ui.ViewInflater;

import uplayer.video.player.R;

// Adapter of SwipeListFragment
public final class GenreAdapter extends RecyclerView.Adapter implements SectionedAdapter {
    public final ArrayList genres;
    public final Activity activity;
    /**
     * Cast to SwipeListFragment by ClickActionListener. While it is null, menu taps on genre rows
     * do nothing.
     */
    public SwipeListCallback listener;

    public GenreAdapter(FragmentActivity activity,
                        ArrayList genres) {
        this.activity = activity;
        this.genres = genres;


    }

    @Override
    public String getSectionName(int i) {
        String titleString = "";
        if (genres != null) {
            try {
                String track_name = ((GenreItem) genres.get(i)).name;
                if (track_name!= null && track_name .length() > 0) {
                    // The label is upper-cased, so "rock" gives "R". An index out of range is
                    // caught and gives an empty label.
                    titleString = String.valueOf(track_name.charAt(0)).toUpperCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return titleString;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null once the adapter is attached.
        return genres.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        GenreViewHolder vh = (GenreViewHolder)holder;
        // The holder's bound position replaces the argument, and this is the position the menu
        // listener below captures.
        i = vh.getBindingAdapterPosition();
        String name = ((GenreItem) genres.get(i)).name;
        vh.name.setText(name);
        String id = ((GenreItem) genres.get(i)).id + "";
        vh.genreId.setText(id);
        int trackNo = ((GenreItem) genres.get(i)).trackCount;

        TextView no = vh.trackNo;

        ImageView menu = vh.menu;
        // A genre with zero tracks hides both the count and the menu with GONE, so they take no
        // space. A genre with 5 tracks shows "5 <songs>".
        if (trackNo > 0) {
            menu.setVisibility(View.VISIBLE);
            no.setVisibility(View.VISIBLE);
            String text =
                    "" + trackNo + " " + activity.getString(R.string.songs);
            no.setText(text);
        } else {
            menu.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
        }

        // Attached even when the menu is hidden, in which case the GONE view receives no taps.
        menu.setOnClickListener(new ClickActionListener(this, vh, i, 3));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        View view =
                ViewInflater.inflate(viewGroup, R.layout.row_genres, viewGroup, false);
        return new GenreViewHolder(view);
    }

}
