package com.elrorio;

public class NegatedBiPredicate<T, U> extends PairPredicate<T, U> {

    private PairPredicate<? super T, ? super U> predicate;
    
    public NegatedBiPredicate(PairPredicate<? super T, ? super U> predicate) {
        this.predicate = predicate;
    }

    public boolean test(T t, U u) {
        return !predicate.test(t, u);
    }

}
