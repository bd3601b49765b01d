/*
 * Holds a preset's name together with its per-band level array.
 */
package app.equalizer.ui;

public final class Preset {
    public final String name;

    public final short[] bands;

    public Preset(String str, short[] bands) {
        this.name = str;
        this.bands = bands;
    }
}
