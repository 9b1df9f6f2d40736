package com.elrorio;

public class PredicateFunction<F, S> extends BiMapper<F, S, Boolean> {
    public static <F, S> BiMapper<F, S, Boolean> fromPredicate(final PairPredicate<? super F, ? super S> predicate) {
        return new PredicateFunction<F, S>(predicate);
    }

    private PairPredicate<? super F, ? super S> predicate;

    public PredicateFunction(PairPredicate<? super F, ? super S> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Boolean combine(F f, S s) {
        return predicate.test(f, s);
    }
}
