package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

/**
 * Collection finder function
 *
 */
public class CollectionFinder<T> extends UnaryFunction<Collection<T>, T> {
    private final UnaryPredicate<? super T> predicate;
    private final T defaultValue;

    /**
     * Create new collection finder with specified predicate and default values
     *
     * @param predicate according which search will work
     * @param defaultValue default value
     */
    public CollectionFinder(UnaryPredicate<? super T> predicate, T defaultValue) {
        this.predicate = predicate;
        this.defaultValue =  defaultValue;
    }

    /**
     * Creates new collection finder with specified predicate and null as default value
     *
     * @param predicate according which search will work
     */
    public CollectionFinder(UnaryPredicate<? super T> predicate) {
        this(predicate, null);
    }

    /** {@inheritDoc} */
    @Override
    public T evaluate(Collection<T> values) {
        return CollectionUtil.find(values, predicate, defaultValue);
    }
}
