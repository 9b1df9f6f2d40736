package com.elrorio.iterators;

import com.elrorio.util.functions.BiPredicate;
import com.elrorio.util.functions.Predicate;
import com.elrorio.util.functions.adapters.BoundPredicate;

import java.util.Collection;

public class MatchingIterator<T, U> extends Predicate<T> {

    private final Collection<U> collection;
    private final BiPredicate<? super T, ? super U> matcher;

    MatchingIterator(Collection<U> collection, BiPredicate<? super T, ? super U> matcher) {
        this.collection = collection;
        this.matcher = matcher;
    }

    @Override
    public boolean matches(T input) {
        return Iterables.find(collection, new BoundPredicate<U>(matcher, input)) != null;
    }
}
