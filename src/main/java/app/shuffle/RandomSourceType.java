package app.shuffle;

/**
 * Source of the random picks of a RandomPicker.
 */
public enum RandomSourceType {
    DEFAULT
}
