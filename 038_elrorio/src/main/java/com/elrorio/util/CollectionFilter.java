package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.List;

/**
 * Filter function for collections.
 *
 */
public class CollectionFilter<T> extends UnaryFunction<Collection<T>, List<T>> {
    private final UnaryPredicate<? super T> predicate;

    /**
     * Creates new collection filter
     *
     * @param predicate predicate according which filter will work
     */
    public CollectionFilter(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    /**
     * Creates new collection filter with t == t predicate
     */
    public CollectionFilter() {
        this(new UnaryPredicate.True());
    }

    /** {@inheritDoc} */
    @Override
    public List<T> evaluate(Collection<T> values) {
        return CollectionUtil.filter(values, predicate);
    }
}
