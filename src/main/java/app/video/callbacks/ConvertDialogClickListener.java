/*
 * One listener class serves several dialog buttons, and the action fixed at construction picks the
 * behaviour: dismiss and finish the activity (0 and 4), dismiss only (1), cancel (3), or stop the
 * conversion command (2 and any other value).
 */
package app.video.callbacks;

import android.content.DialogInterface;
import android.video.player.video.activity.ActivityConvert;

/**
 * 音频转换对话框的通用按钮监听器（覆盖多种场景）
 */
public final class ConvertDialogClickListener implements DialogInterface.OnClickListener {

    // 区分不同按钮行为的标志
    public final int action;
    public final ActivityConvert activity;

    public ConvertDialogClickListener(ActivityConvert activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: // 关闭对话框并 finish
                dialog.dismiss();
                activity.finish();
                break;

            case 1: // 仅关闭对话框
                dialog.dismiss();
                break;

            case 2: // 停止转换命令
                // Only stops the command when cmdService exists. This branch does not close the
                // dialog itself.
                if (activity.cmdService != null) {
                    activity.cmdService.stop();
                }
                break;

            case 3: // 取消对话框
                // Unlike dismiss, cancel also runs the dialog's cancel listener, if one is set.
                dialog.cancel();
                break;

            case 4: // 关闭对话框并 finish
                dialog.dismiss();
                activity.finish();
                break;

            default: // 停止转换命令
                if (activity.cmdService != null) {
                    activity.cmdService.stop();
                }
                break;
        }
    }
}
