/*
 * Wraps a Java Class for d_2 and bases identity on that class alone. Equality goes through
 * Intrinsics.d on the two wrapped classes, the hash is the class hash, and toString adds a note
 * that Kotlin reflection is not available.
 */
package kotlin.jvm.internal;

public final class o_2 implements d_2 {

    public final Class m;

    public o_2(Class jClass) {
        Intrinsics.p(jClass, "jClass");
        this.m = jClass;
    }

    @Override // kotlin.jvm.internal.d_2
    public final Class a() {
        return this.m;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof o_2)) {
            return false;
        }
        o_2 classReference = (o_2) other;
        Class cls = this.m;
        Class cls2 = classReference.m;
        return Intrinsics.d(cls, cls2);
    }

    public final int hashCode() {
        return this.m.hashCode();
    }

    public final String toString() {
        return this.m.toString() + " (Kotlin reflection is not available)";
    }
}
