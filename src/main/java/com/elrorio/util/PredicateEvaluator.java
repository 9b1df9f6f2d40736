package com.elrorio.util;

public class PredicateEvaluator<V> extends Evaluator<V, Boolean> {

    private Predicate<? super V> predicate;

    public static <V> Evaluator<V, Boolean> of(Predicate<? super V> predicate) {
        return new PredicateEvaluator<>(predicate);
    }

    public PredicateEvaluator(Predicate<? super V> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Boolean evaluate(V item) {
        return predicate.test(item);
    }
}
