/*
 * Holds the views of one SongListAdapter row and routes a click by the row's view type. Type 99
 * posts a ProgressRunnable after 100 ms. Types 100 and 101 read the Artist or Album at the row
 * and, when the adapter's context is an Activity_search, ask it to show that group by id. Other
 * view types ignore clicks.
 */
package app.ui;

import android.os.Handler;
import android.video.player.audio.activ.Activity_search;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.Album;
import model.Artist;
import app.task.ProgressRunnable;

import uplayer.video.player.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SongListAdapter adapter;

    public final TextView txtTitle;

    public final TextView txtSubtitle;

    public final ImageView imgThumb;

    public final ImageView imgMenu;

    public TrackViewHolder(SongListAdapter songListAdapter, View view) {
        super(view);
        this.adapter = songListAdapter;
        this.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        this.txtSubtitle = (TextView) view.findViewById(R.id.txt_subtitle);
        this.imgThumb = (ImageView) view.findViewById(R.id.img_thumb);
        this.imgMenu = (ImageView) view.findViewById(R.id.img_menu);
        ImageView thumbBackground = (ImageView) view.findViewById(R.id.img_thumb_bg);
        // The whole row is the click target, and this holder is its own listener, so onClick can
        // read the current binding position.
        view.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Read at click time, so it reflects moves since binding. Cases 100 and 101 skip the
        // lookup when it is NO_POSITION.
        int bindingAdapterPosition = getBindingAdapterPosition();
        switch (getItemViewType()) {
            case 99:
                // Passes the position, action code 1 and this holder to ProgressRunnable; the 100
                // ms delay runs it after the click returns.
                new Handler().postDelayed(new ProgressRunnable(bindingAdapterPosition, 1, this), 100L);
                break;
            case 100:
                SongListAdapter songListAdapter = this.adapter;
                if (bindingAdapterPosition != RecyclerView.NO_POSITION && songListAdapter.context instanceof Activity_search) {
                    // The id is passed as a String, with the view type as the second argument. For
                    // example, an Artist with id 7 calls showBucket("7", 100).
                    String strValueOf = String.valueOf(((Artist) songListAdapter.items.get(bindingAdapterPosition)).id);
                    String str = ((Artist) songListAdapter.items.get(bindingAdapterPosition)).name;
                    ((Activity_search) songListAdapter.context).showBucket(strValueOf, 100);
                    break;
                }
                break;
            case 101:
                SongListAdapter songListAdapter2 = this.adapter;
                if (bindingAdapterPosition != RecyclerView.NO_POSITION && songListAdapter2.context instanceof Activity_search) {
                    String strValueOf2 = String.valueOf(((Album) songListAdapter2.items.get(bindingAdapterPosition)).id);
                    String str2 = ((Album) songListAdapter2.items.get(bindingAdapterPosition)).name;
                    ((Activity_search) songListAdapter2.context).showBucket(strValueOf2, 101);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
