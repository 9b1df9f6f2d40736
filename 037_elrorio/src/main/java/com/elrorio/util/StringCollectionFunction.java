package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

public class StringCollectionFunction extends UnaryFunction<Collection<String>, Collection<String>> {

    @Override
    public Collection<String> evaluate(Collection<String> collection) {
        return CollectionSorter.sort(MappingIterator.map(collection, new StringTrimmer()), new CaseInsensitiveComparator());
    }
}
