/*
 * Property base of q_2 fixed to c_2.NO_RECEIVER, taking only a name and a signature.
 */
package kotlin.jvm.internal;

public abstract class r_2 extends q_2 {
    public r_2(String name, String signature) {
        super(c_2.NO_RECEIVER, name, signature);
    }
}
