package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;
import java.util.List;

/**
 * A function to filter an iterator according to a predicate.
 *
 * @see FunctionalUtil#filter(Iterator, UnaryPredicate)
 */
@SuppressWarnings("WeakerAccess")
public class IteratorFilter<T> extends UnaryFunction<Iterator<T>, List<T>>
{
    private final UnaryPredicate<? super T> predicate;

    public IteratorFilter(UnaryPredicate<? super T> predicate) {
        this.predicate = predicate;
    }

    public IteratorFilter() {
        this(new UnaryPredicate.True());
    }

    @Override
    public List<T> evaluate(Iterator<T> target) {
        return FunctionalUtil.filter(target, predicate);
    }
}
