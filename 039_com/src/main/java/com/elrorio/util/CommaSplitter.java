package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

public class CommaSplitter extends UnaryFunction<String, Collection<String>> {

    @Override
    public Collection<String> evaluate(String s) {
        return CollectionUtil.linkedHashSetOf(s.split(","));
    }
}
