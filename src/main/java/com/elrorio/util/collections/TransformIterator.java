/*
 * Presents a base iterator's elements mapped through a function, applying the function lazily,
 * once per next call and without caching. hasNext and remove go straight to the base, so remove
 * deletes the source element last read.
 */
package com.elrorio.util.collections;

import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class TransformIterator<A, R> implements Iterator<R> {

    public static boolean checkFlag;

    /**
     * Wraps any iterator; the other overloads first adapt a collection, enumeration or array and
     * then call this.
     */
    public static <A, R> Iterator<R> adapt(Iterator<? extends A> base, UnaryFunction<? super A, ? extends R> function) {
        return new TransformIterator<A, R>(base, function);
    }

    public static <A, R> Iterator<R> iterator(Collection<? extends A> base, UnaryFunction<? super A, ? extends R> function) {
        return adapt(base.iterator(), function);
    }

    public static <A, R> Iterator<R> iterator(Enumeration<A> base, UnaryFunction<? super A, ? extends R> function) {
        return adapt(EnumerationIterator.iterator(base), function);
    }

    public static <A, R> Iterator<R> iterator(A[] base, UnaryFunction<? super A, ? extends R> function) {
        return adapt(ArrayIterator.iterator(base), function);
    }

    private final Iterator<? extends A> base;
    private final UnaryFunction<? super A, ? extends R> function;

    public TransformIterator(Iterator<? extends A> base, UnaryFunction<? super A, ? extends R> function) {
        this.base = base;
        this.function = function;
    }

    public boolean hasNext() {
        return base.hasNext();
    }

    public R next() {
        // Calling next past the end propagates the base iterator's exception before the function
        // runs.
        A a = base.next();
        return function.evaluate(a);
    }

    public void remove() {
        // Removes the base element that produced the last result; whether this is supported
        // depends entirely on the base iterator.
        base.remove();
    }
}
