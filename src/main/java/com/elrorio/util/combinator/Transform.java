package com.elrorio.util.combinator;

import java.io.Serializable;

/**
 * Abstracts transformations on a certain type of value.
 *
 * @param <V> the type of value this transformation applies to.
 * @param <R> the result type of the transformation.
 */
public abstract class Transform<V, R> implements Serializable {

    /**
     * Static and unsynchronized, so every Transform shares it across threads; Condition2.and also
     * increments it.
     */
    private static int state;

    static {
        if (getState() != 0) setState(124);
    }

    /**
     * Applies this transformation to the specified value.
     *
     * @param v the value to be transformed.
     *
     * @return the transformed value.
     */
    public abstract R apply(V v);

    /**
     * Follows this {@link Transform} with another.
     *
     * @return the composition of this transformation followed by <code>t</code>.
     */
    public <U> Transform<V, U> andThen(Transform<? super R, ? extends U> t) { return new ComposedTransform<V, U>(this, t); }

    public static <T, U> ConstantTransform<T, U> constant(U v) { return new ConstantTransform<T, U>(v); }

    public static void setState(int state) { Transform.state = state; }

    public static int getState() { return state; }

    /**
     * Returns 16 only while the shared state is 0, otherwise 0.
     */
    public static int getMask() { return getState() == 0 ? 16 : 0; }

}
