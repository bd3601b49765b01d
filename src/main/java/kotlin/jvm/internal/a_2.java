/*
 * Iterates an array front to back as a read-only Iterator, with n counting the elements already
 * returned.
 */
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class a_2 implements Iterator {
    public final Object[] m;

    public int n;

    public a_2(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.m = array;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.n < this.m.length;
    }

    @Override // java.util.Iterator
    public final Object next() {
        // n is advanced before indexing. Past the end, the index throws, n is stepped back so it
        // stays at the array length, and NoSuchElementException follows. With two elements, a
        // third next() leaves n at 2.
        try {
            Object[] array = this.m;
            int index = this.n;
            this.n = index + 1;
            return array[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            this.n--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
