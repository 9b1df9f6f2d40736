package com.elrorio.util;

import java.util.Collection;

/**
 * Transforms collection of class names into collection of class objects which corresponds to them
 *
 * @see Transformer
 *
 */
public class ClassNameResolver extends Transformer<Collection<String>, Collection<Class<?>>> {

    @Override
    public Collection<Class<?>> evaluate(Collection<String> source) {
        Collection<Class<?>> classesList = ArrayUtils.transform(source, new ClassLoader(false));
        
        Collection<Class<?>> classesWithoutNulls = CollectionUtils.filter(classesList, Transforms.notNull()).toCollection();
        
        return CollectionUtils.filter(classesWithoutNulls, Predicate.negate(new NullPredicate()));
    }
}
