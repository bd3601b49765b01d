/*
 * Wraps one immutable int value as a ValueSource.
 */
package app.trimmer;

public final class IntKey implements ValueSource {
    public final int value;

    public IntKey(int value) {
        this.value = value;
    }
}
