/*
 * Abstract base for a mutable member property reference. Its getter, setter and delegate calls go
 * to the object returned by getReflected, computeReflected returns the instance itself, and
 * invoke(obj) returns get(obj).
 */
package kotlin.jvm.internal;

import androidx.sqlite.db.SupportSQLiteDatabase;

import reflect.MemberPropertyGetter;
import reflect.MutableMemberProperty;
import reflect.MutableMemberPropertySetter;
import reflect.PropertyGetter;
import reflect.PropertySetter;
import reflect.ReflectedCallable;

public abstract class m_2 extends s_2 implements MutableMemberProperty {
    public m_2(Object receiver, String name, String signature) {
        // Passes the fixed owner class SupportSQLiteDatabase.class and flag 0 together with the
        // name and signature.
        super(receiver, SupportSQLiteDatabase.class, name, signature, 0);
    }

    @Override
    public ReflectedCallable computeReflected() {
        v_2.a.getClass();
        return this;
    }

    @Override
    public Object getDelegate(Object obj) {
        return ((MutableMemberProperty) getReflected()).getDelegate(obj);
    }

    public PropertyGetter getGetter_2() {
        getGetter();
        return null;
    }

    public PropertySetter getSetter_2() {
        getSetter();
        return null;
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    @Override
    public MemberPropertyGetter getGetter() {
        ((MutableMemberProperty) getReflected()).getGetter();
        // The reflected getter is fetched but discarded. getGetter and getSetter both return null,
        // as do the _2 variants that call them.
        return null;
    }

    @Override
    public MutableMemberPropertySetter getSetter() {
        ((MutableMemberProperty) getReflected()).getSetter();
        return null;
    }
}
