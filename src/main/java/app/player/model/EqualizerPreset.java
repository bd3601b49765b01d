package app.player.model;

import java.util.ArrayList;

/**
 * The saved custom band levels of the video equalizer (JSON under "eqKey").
 */
public class EqualizerPreset {
    public ArrayList<EqualizerBand> bands;

    public EqualizerPreset(ArrayList<EqualizerBand> bands) {
        this.bands = bands;
    }
}
