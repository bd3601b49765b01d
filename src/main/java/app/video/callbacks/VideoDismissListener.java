/*
 * Resumes playback when a dialog closes, but only if wasPlayingBeforeDialog is set. Both mode
 * values behave the same way.
 */
package app.video.callbacks;

import android.content.DialogInterface;
import android.video.player.video.activity.VideoActivity;

/**
 * 视频对话框关闭监听器
 */
public final class VideoDismissListener implements DialogInterface.OnDismissListener {

    public final VideoActivity activity;
    public final int mode;

    public VideoDismissListener(VideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0: // 对话框关闭后恢复播放
                // The flag is read but not cleared here, so it keeps its value until other code
                // changes it.
                if (activity.wasPlayingBeforeDialog) {
                    activity.resumePlayback();
                }
                break;

            default: // 对话框关闭后恢复播放
                if (activity.wasPlayingBeforeDialog) {
                    activity.resumePlayback();
                }
                break;
        }
    }
}
