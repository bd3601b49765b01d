package app.player.model;

/**
 * The saved effect knobs of the video equalizer (JSON under "basKey"), each 0 to 100.
 */
public class BassBoostState {
    public int bass;
    public int strength;
    public int level;

    public BassBoostState(int bass, int strength, int level) {
        this.bass = bass;
        this.strength = strength;
        this.level = level;
    }
}
