/*
 * Immutable pair of an int key and a String label.
 */
package app.fragments;

public final class IdLabelPair {
    public final int key;
    public final String label;

    public IdLabelPair(int key, String label) {
        this.key = key;
        this.label = label;
    }
}
