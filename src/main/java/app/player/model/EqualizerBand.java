package app.player.model;

/**
 * One band of the video equalizer: its index and a level from 0 to 100, 50 being flat.
 */
public class EqualizerBand {
    public int band;
    public int level = 50;

    public EqualizerBand(int band) {
        this.band = band;
    }
}
