/*
 * Shows a list of file paths as rows with name, size, a fixed cover image and a menu button. The
 * caller fills files with String paths and may fill selected with Integer positions.
 * FileViewHolder supplies the row views. Each bind attaches a DrawerClickListener to the row and a
 * FileMenuListener2 to the menu button, both given this adapter and the row's position.
 */
package app.trimmer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import adapters.DrawerClickListener;
import app.actions.FileUtils2;
import uplayer.video.player.R;

public final class FileListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList selected;
    public ArrayList files;

    public FileListAdapter(Context context) {
        this.context = context;
        this.selected = new ArrayList();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        try {
            return this.files.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
        // Each element of files must be a String path; any other type throws ClassCastException
        // here.
        File file = new File((String) this.files.get(i));
        fileViewHolder.title.setText(file.getName());
        // The size label comes from File.length(), which is 0 for a path that no longer exists, so
        // a deleted file still binds.
        String formatSize = FileUtils2.formatSize(file.length());
        fileViewHolder.size.setText(formatSize);
        fileViewHolder.cover.setImageResource(R.drawable.def_img_sml);
        // The position is read once at bind time and stored in both listeners, so they keep it
        // until the row is bound again.
        int bindingAdapterPosition = fileViewHolder.getBindingAdapterPosition();
        ArrayList arrayList = this.selected;
        if (arrayList != null) {
            // Positions are boxed so contains compares them with the Integer elements of selected.
            fileViewHolder.itemView.setSelected(arrayList.contains(Integer.valueOf(i)));
        }
        fileViewHolder.itemView.setOnClickListener(new DrawerClickListener(this, bindingAdapterPosition, 4));
        FileMenuListener2 contextMenuListener = new FileMenuListener2(this, bindingAdapterPosition);
        fileViewHolder.menu.setOnClickListener(contextMenuListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is not attached here (attachToRoot is false) because RecyclerView attaches the
        // returned holder's view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_trimmed, viewGroup, false);
        return new FileViewHolder(view);
    }
}
