/*
 * A tap listener whose onRepeat passes 4000 to showControls. It ignores the view, time and
 * position arguments.
 */
package app.video.callbacks;

import android.video.player.video.activity.VideoActivity;
import android.view.View;

import gestures.OnTapListener;

/**
 * 视频点击监听器
 */
public final class VideoControlsListener implements OnTapListener {

    public final VideoActivity activity;

    public VideoControlsListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRepeat(View view, long timeMs, int position) {
        String audioFilter = VideoActivity.audioFilter;
        activity.showControls(4000);
    }
}
