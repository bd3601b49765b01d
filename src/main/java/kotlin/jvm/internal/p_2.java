/*
 * Abstract no-argument function reference bound to a receiver, naming ClassNames.classSimpleName
 * with its JVM signature and flag 1. invoke() requires the instance to be a
 * kotlinx.coroutines.internal.h_2 and returns its a().
 */
package kotlin.jvm.internal;

import functions.NoArgFunction;
import reflect.ReflectedCallable;
import text.ClassNames;

public abstract class p_2 extends s_2 implements NoArgFunction {
    public p_2(Object receiver) {
        super(receiver, ClassNames.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    public final ReflectedCallable computeReflected() {
        v_2.a.getClass();
        return this;
    }

    @Override
    public final Object invoke() {
        return ((kotlinx.coroutines.internal.h_2) this).a();
    }
}
