package app.fragments;

import android.text.Html;

import java.util.ArrayList;
import java.util.Map;

import app.captions.FileNameHelper;
import app.media.task.MediaTask;
import app.subtitle.AudioDelaySettings;

/**
 * Kind 4: one subtitle tick, showing the caption at the player's position (minus the user's delay).
 * Other kinds: hands a quickly loaded folder list to the MediaTask's screen.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object data;

    public TaskRunnable(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            AudioDelaySettings settings = (AudioDelaySettings) owner;
            if (settings.player == null || settings.snapshot == null) {
                return;
            }
            int position = (int) settings.player.getCurrentPosition() - settings.delay;
            Map.Entry entry = settings.snapshot.entries.floorEntry(position);
            FileNameHelper.Cue cue = entry == null ? null : (FileNameHelper.Cue) entry.getValue();
            String text = cue != null && position < cue.end ? cue.text : "";
            settings.textView.post(() -> settings.textView.setText(Html.fromHtml(text)));
        } else {
            ((MediaTask) owner).publishResults((ArrayList) data);
        }
    }
}
