package app.trimmer;

/**
 * Something that holds a value.
 */
public interface ValueSource {
}
