package com.elrorio.util;

import java.util.Collection;

public class ClassNameResolver extends Transformer<Collection<String>, Collection<Class>> {
    
    @Override
    public Collection<Class> evaluate(Collection<String> input) {
        return CollectionUtil.filter(CollectionUtil.filter(TransformUtil.map(input, new ClassForName(false)), ClassCollector.collector()).collect(), Criterion.not(new ClassFilter2()));
    }
}
