package app.player.ui;

import java.util.ArrayList;

/**
 * Receives the video equalizer's settings: band levels, on/off and the bass, treble and
 * crystalizer levels (0 to 100).
 */
public interface EqualizerCallback {
    void applyAudioEffects(ArrayList bands, boolean enabled, int bass, int treble, int crystalizer);
}
