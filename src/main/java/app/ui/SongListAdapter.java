/*
 * Shows one mixed list in which getItemViewType picks the layout and onBindViewHolder picks the
 * texts, thumbnail and menu handler from the runtime class of each item. Section headers get a
 * plain holder. Songs, artists and albums share TrackViewHolder, and only songs and albums supply
 * album art.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.DrawerClickListener;
import images.ImageLoader;
import model.Album;
import model.Artist;
import model.Song;

import uplayer.video.player.R;

/**
 * Search results: section headers (String) followed by songs (view type 99), artists (100) and
 * albums (101), each row with a menu.
 */
public final class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Raw list that mixes header objects with Song, Artist and Album. Headers are shown through
     * String.valueOf.
     */
    public ArrayList items = new ArrayList();
    /**
     * -1 keeps the header layout's own text colour.
     */
    public int accentColor = -1;
    /**
     * Passed on to ImageLoader for album art.
     */
    final SharedPreferences prefs;

    public SongListAdapter(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Any object that is not one of the three model classes is treated as a header (98). Type
        // 99 is a song, 100 an artist and 101 an album.
        return item instanceof Song ? 99 : item instanceof Artist ? 100 : item instanceof Album ? 101 : 98;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 98) {
            return new RecyclerView.ViewHolder(ViewInflater.inflate(parent, R.layout.row_search_header, parent, false)) {
            };
        }
        // Types 99, 100 and 101 all use this holder and row layout.
        return new TrackViewHolder(this, ViewInflater.inflate(parent, R.layout.row_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Only type 98 rows get the plain holder, so only header objects reach this branch.
        if (!(holder instanceof TrackViewHolder)) {
            TextView header = (TextView) holder.itemView;
            header.setText(String.valueOf(item));
            if (accentColor != -1) {
                header.setTextColor(accentColor);
            }
            return;
        }
        TrackViewHolder vh = (TrackViewHolder) holder;
        // Stays -1 for artists, which therefore always show the placeholder image.
        long albumId = -1;
        if (item instanceof Song) {
            Song song = (Song) item;
            vh.txtTitle.setText(song.title);
            vh.txtSubtitle.setText(song.artist + " - " + song.album);
            albumId = song.albumId;
            // Songs get their own menu handler. Albums and artists share AlbumMenuClickListener,
            // and the boolean separates them.
            vh.imgMenu.setOnClickListener(new DrawerClickListener(this, position, 1));
        } else if (item instanceof Album) {
            Album album = (Album) item;
            vh.txtTitle.setText(album.name);
            vh.txtSubtitle.setText(album.artist);
            albumId = album.id;
            vh.imgMenu.setOnClickListener(new AlbumMenuClickListener(this, true, position));
        } else {
            // Only Artist can reach this cast, because headers returned earlier and songs and
            // albums were handled above.
            Artist artist = (Artist) item;
            vh.txtTitle.setText(artist.name);
            // Example: 3 albums and 27 tracks give "3 <album> | 27 <tracks>", with both words
            // taken from string resources.
            vh.txtSubtitle.setText(artist.albumCount + " " + context.getString(R.string.album) + " | "
                    + artist.trackCount + " " + context.getString(R.string.tracks));
            vh.imgMenu.setOnClickListener(new AlbumMenuClickListener(this, false, position));
        }
        if (albumId >= 0) {
            ImageLoader.getInstance().loadAlbumArt(prefs, albumId, "content://media/external/audio/albumart/" + albumId, vh.imgThumb);
        } else {
            vh.imgThumb.setImageResource(R.drawable.music_default_sml);
        }
    }
}
