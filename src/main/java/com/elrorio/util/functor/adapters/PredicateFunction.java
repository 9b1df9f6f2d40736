package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.Function;
import com.elrorio.util.functor.Predicate;

public class PredicateFunction implements Function<Boolean> {

    private final Predicate predicate;

    public static Function<Boolean> fromPredicate(Predicate predicate) {
        return new PredicateFunction(predicate);
    }

    public PredicateFunction(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public Boolean evaluate() {
        return predicate.evaluate();
    }

}
