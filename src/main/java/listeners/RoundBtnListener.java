package listeners;

import android.video.player.widgets.roundbtn;

/**
 * Told when a knob turns (with its stored progress) and when the finger lifts.
 */
public interface RoundBtnListener {
    void onProgressChanged(roundbtn knob, int progress);

    void onTouchUp();
}
