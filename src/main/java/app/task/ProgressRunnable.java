package app.task;

import android.video.player.activity.MainActivity;
import android.video.player.cutter.AudioEditor;
import android.video.player.video.activity.ActivityConvert;

import app.floating.RandomPicker;
import app.fragments.FileItemClickListener;
import app.media.actions.MusicUtils;
import app.ui.TrackViewHolder;
import app.video.callbacks.ConvertProgressListener;
import model.Song;

/**
 * Work posted after a click; `kind` decides what `target` is. 0: MainActivity drawer item `value`;
 * 1: play the search-result song at position `value` (TrackViewHolder); 2: play the music file at
 * position `value` of the folder browser together with the songs of its folder; 4: restore the
 * AudioEditor's zoom level `value` after a rotation; 5: show the converter's progress `value` %.
 */
public final class ProgressRunnable implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public ProgressRunnable(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((MainActivity) target).handleMenuAction(value);
                break;
            case 1: {
                TrackViewHolder holder = (TrackViewHolder) target;
                if (value >= 0 && holder.adapter.items.get(value) instanceof Song) {
                    MusicUtils.playAll(holder.adapter.context, new long[]{((Song) holder.adapter.items.get(value)).id}, 0, false);
                }
                break;
            }
            case 2: {
                FileItemClickListener listener = (FileItemClickListener) target;
                RandomPicker found = MusicUtils.findSongPosition(listener.fragment.getActivity(), listener.fragment.currentFiles[value]);
                MusicUtils.playAll(listener.fragment.getActivity(), (long[]) found.source, found.previous, false);
                break;
            }
            case 4: {
                AudioEditor editor = (AudioEditor) target;
                editor.waveform.zoomLevel = value;
                editor.maxPosition = editor.waveform.getMaxPosition();
                editor.updateZoomButtons();
                editor.updateMarkers();
                break;
            }
            case 5: {
                ActivityConvert activity = ((ConvertProgressListener) target).activity;
                activity.progressBar.setProgress(value);
                activity.extractButton.setText(value + "%");
                break;
            }
        }
    }
}
