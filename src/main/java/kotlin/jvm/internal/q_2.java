/*
 * Read-only counterpart of m_2: a member property reference whose delegate and getter queries are
 * forwarded to getReflected(). computeReflected returns the instance itself, and invoke(obj)
 * returns get(obj).
 */
package kotlin.jvm.internal;

import androidx.sqlite.db.SupportSQLiteDatabase;

import reflect.MemberProperty;
import reflect.MemberPropertyGetter;
import reflect.PropertyGetter;
import reflect.ReflectedCallable;

public abstract class q_2 extends s_2 implements MemberProperty {
    public q_2(Object receiver, String name, String signature) {
        super(receiver, SupportSQLiteDatabase.class, name, signature, 0);
    }

    @Override
    public ReflectedCallable computeReflected() {
        v_2.a.getClass();
        return this;
    }

    @Override
    public Object getDelegate(Object obj) {
        return ((MemberProperty) getReflected()).getDelegate(obj);
    }

    public PropertyGetter getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    @Override
    public MemberPropertyGetter getGetter() {
        ((MemberProperty) getReflected()).getGetter();
        // The forwarded getter is discarded, so both getGetter and getGetter_2 return null.
        return null;
    }
}
