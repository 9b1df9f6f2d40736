package com.elrorio.util;

import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.ClassForName;

import java.util.Collection;

public class ClassNameResolver extends UnaryFunction<Collection<String>, Collection<Class>> {

    @Override
    public Collection<Class> evaluate(Collection<String> s) {
        return IteratorFunctions.filterToList(IteratorFunctions.forEach(MappedIterator.of(s, new ClassForName(false)), ElementCollector.createSet()).getCollection(), UnaryPredicate.not(new IsNull<Class>()));
    }
}
