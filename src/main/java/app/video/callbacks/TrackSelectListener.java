/*
 * Handles a pick in a track list dialog. The clicked row indexes the tracks list, and that entry's
 * index goes to selectTrack and is saved under a key made of currentPath and a suffix. These are
 * the same keys that ActivityMessageHandler reads to restore tracks for a file. Type 0 uses
 * selectTrack code 2 and the "audio_track" key. Every other type stops the current subtitles, uses
 * code 3 and stores under "sub_track".
 */
package app.video.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.video.player.video.activity.VideoActivity;

import app.player.model.TrackEntry;

import java.util.ArrayList;

/**
 * 轨道选择监听器
 */
public final class TrackSelectListener implements DialogInterface.OnClickListener {

    public final int type;
    public final VideoActivity activity;
    /**
     * A raw list whose elements must be TrackEntry objects in the same order as the dialog rows. A
     * row position past its end throws.
     */
    public final ArrayList tracks;

    // 统一构造器
    public TrackSelectListener(VideoActivity activity, ArrayList tracks, int type) {
        this.type = type;
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: { // 音频轨道选择
                ArrayList trackList = tracks;
                VideoActivity activity = this.activity;
                int trackIndex = ((TrackEntry) trackList.get(which)).index;
                activity.selectTrack(trackIndex, 2);

                SharedPreferences prefs = activity.localPrefs;
                // Without preferences, the track still switches but is not remembered for the
                // file.
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(activity.currentPath + "audio_track", trackIndex);
                    editor.apply();
                }
                // seekForward follows the switch, just as it does in the restore path for saved
                // tracks.
                activity.videoView.seekForward();
                dialog.dismiss();
                break;
            }

            default: { // 字幕轨道选择
                ArrayList trackList = tracks;
                VideoActivity activity = this.activity;
                int trackIndex = ((TrackEntry) trackList.get(which)).index;
                String audioFilter = VideoActivity.audioFilter;
                // Subtitles are marked stopped before the new track is selected.
                activity.setSubtitleStopped(true);
                activity.selectTrack(trackIndex, 3);

                SharedPreferences prefs = activity.localPrefs;
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(activity.currentPath + "sub_track", trackIndex);
                    // Resets "subpathfile" to the default marker, so that the saved track index,
                    // not an earlier external file, is what restores for this path.
                    editor.putString(activity.currentPath + "subpathfile", "sbflemis");
                    editor.apply();
                }
                activity.videoView.seekForward();
                dialog.dismiss();
                break;
            }
        }
    }
}
