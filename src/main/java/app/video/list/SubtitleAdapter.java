/*
 * Shows subtitle search results, each row giving a file name and a language taken from a
 * SubtitleInfo entry. The list is a raw List held in a public field that callers assign, and each
 * element is cast to SubtitleInfo when bound.
 */
package app.video.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.assrt.response.SubtitleInfo;

import java.util.List;

import app.ui.ViewInflater;
import uplayer.video.player.R;

public final class SubtitleAdapter extends RecyclerView.Adapter {
    public List subtitles = null;

    @Override
    public int getItemCount() {
        // Until a list is assigned, the field stays null and the adapter reports zero rows.
        return this.subtitles != null ? this.subtitles.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubtitleHolder vh = (SubtitleHolder) holder;
        SubtitleInfo subtitleInfo = (SubtitleInfo) this.subtitles.get(position);
        vh.titleView.setText(subtitleInfo.getFileName());
        vh.subtitleView.setText(subtitleInfo.getLanguage());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.row_subtle, parent, false);
        return new SubtitleHolder(view);
    }
}
