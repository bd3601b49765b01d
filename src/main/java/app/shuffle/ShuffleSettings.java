package app.shuffle;

/**
 * The last pick of a RandomPicker together with its random source.
 */
public final class ShuffleSettings {
    public final int previous;
    public final RandomSourceType source;

    public ShuffleSettings(int previous, RandomSourceType source) {
        this.previous = previous;
        this.source = source;
    }
}
