package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;
import java.util.List;

/**
 * Filter for iterators
 *
 */
public class IteratorFilter<T> extends UnaryFunction<Iterator<T>, List<T>> {
    private final UnaryPredicate<? super T> predicate;

    /**
     * Creates new iterator filter with specified predicate
     *
     * @param predicate predicate according which filter will work
     */
    public IteratorFilter(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    /**
     * Creates new iterator filter with t == t predicate
     */
    public IteratorFilter() {
        this(new UnaryPredicate.True());
    }

    /** {@inheritDoc} */
    @Override
    public List<T> evaluate(Iterator<T> values) {
        return CollectionUtil.filter(values, predicate);
    }
}
