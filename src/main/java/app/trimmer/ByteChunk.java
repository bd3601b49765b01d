/*
 * Pairs a byte array with an int count in two public mutable fields.
 */
package app.trimmer;

public final class ByteChunk {
    public int count;
    public byte[] bytes;
}
