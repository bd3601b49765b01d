/*
 * A Runnable that is posted to run later on the video screen. Mode 0 scrolls menuScroll to its
 * right end, because 66 is View.FOCUS_RIGHT. Mode 1 finishes the activity only if it is not
 * already finishing. Any other mode finishes it unconditionally.
 */
package app.video.callbacks;

import android.video.player.video.activity.VideoActivity;

/**
 * VideoActivity 的延迟任务（根据 mode 区分不同行为）
 */
public final class VideoActivityTask implements Runnable {

    public final int mode;
    public final VideoActivity activity;

    public VideoActivityTask(VideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // 滚动菜单到最右
                activity.menuScroll.fullScroll(66);
                break;

            case 1: { // 如果未结束则 finish
                VideoActivity activity = this.activity;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                break;
            }

            default: // 直接 finish
                activity.finish();
                break;
        }
    }
}
