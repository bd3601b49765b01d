/*
 * Handles confirmation of the decoder choice dialog. When the checked row differs from the row
 * that was selected when the dialog opened, it switches the decoder flag, saves history, stores
 * the choice for the current file prefix and reopens the video with the new setting.
 */
package app.video.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.widget.ABVideoView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.media.files.MediaFiles;

/**
 * 解码器选择监听器
 */
public final class DecoderSelectListener implements DialogInterface.OnClickListener {

    public final VideoActivity activity;
    public final int selected;

    public DecoderSelectListener(VideoActivity activity, int selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The ListView and its checked position stay readable after dismiss.
        dialog.dismiss();
        AlertDialog ad = (AlertDialog) dialog;
        ListView lv = ad.getListView();
        int newSelection = lv.getCheckedItemPosition();
        // Confirming the row that was already selected does nothing, so the video is not reopened.
        if (newSelection != selected) {
            ABVideoView vv = activity.videoView;
            // 根据选择设置软件解码器标志
            boolean useSoftware = (newSelection != 0);
            vv.usesSoftwareDecoder = useSoftware;
            // History is saved with the current decoderPrefix before the choice is persisted and
            // the player reopens.
            vv.saveHistory(vv.decoderPrefix, true);

            // 保存到 SharedPreferences
            String prefix = vv.decoderPrefix;
            SharedPreferences prefs = vv.preferences;
            // The choice is saved only when preferences, a prefix and a live player all exist.
            // Otherwise it affects only this reopen.
            if (prefs != null && prefix != null && vv.mediaPlayer != null) {
                HashMap map = MediaFiles.boundServices;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(prefix.concat("decodr"), useSoftware);
                // commit writes synchronously, unlike the apply calls used elsewhere for per-file
                // settings.
                editor.commit();
            }
            vv.openVideo();
        }
    }
}
