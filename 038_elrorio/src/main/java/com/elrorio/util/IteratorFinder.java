package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;

/**
 * Iterator finder function
 *
 */
public class IteratorFinder<T> extends UnaryFunction<Iterator<T>, T> {
    private final UnaryPredicate<? super T> predicate;
    private final T defaultValue;

    /**
     * Creates new iterator finder with specified values
     *
     * @param predicate search predicate
     * @param defaultValue default value
     */
    public IteratorFinder(UnaryPredicate<? super T> predicate, T defaultValue) {
        this.predicate = predicate;
        this.defaultValue =  defaultValue;
    }

    /**
     * Creates new iterator finder with null default value
     *
     * @param predicate search predicate
     */
    public IteratorFinder(UnaryPredicate<? super T> predicate) {
        this(predicate, null);
    }

    /** {@inheritDoc} */
    @Override
    public T evaluate(Iterator<T> values) {
        return CollectionUtil.find(values, predicate, defaultValue);
    }
}
