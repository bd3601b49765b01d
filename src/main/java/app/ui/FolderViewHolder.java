/*
 * Caches the title, menu and three icon views of one folder-list row, so binding code does not
 * repeat the findViewById lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class FolderViewHolder extends RecyclerView.ViewHolder {

    public final TextView txtTitle;

    /**
     * ViewClickListener anchors its file and folder popups on the view with this same id in the
     * clicked row.
     */
    public final ImageView imgMenu;

    public final ImageView imgFolder;
    public final ImageView imgSticky;
    public final ImageView imgHome;

    public FolderViewHolder(View view) {
        super(view);
        this.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        this.imgMenu = (ImageView) view.findViewById(R.id.img_menu);
        this.imgFolder = (ImageView) view.findViewById(R.id.img_folder);
        this.imgSticky = (ImageView) view.findViewById(R.id.img_sticky);
        this.imgHome = (ImageView) view.findViewById(R.id.img_home);
    }
}
