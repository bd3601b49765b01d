package app.subtitle;

import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import player.api.VideoPlayer;

/**
 * An external subtitle being shown: the parsed captions, the player they follow, the ticker that
 * shows them in textView and the user's delay in ms.
 */
public final class AudioDelaySettings {
    public final TextView textView;
    public VideoPlayer player;
    public ExecutorService scheduler;
    public int delay;
    public DelaySnapshot snapshot;
    public Integer startKey;

    public AudioDelaySettings(TextView textView) {
        this.textView = textView;
    }
}
