package com.elrorio.util;

public class BoundBiPredicate<F, S> extends Predicate<S> {

    private BinaryPredicate<? super F, ? super S> biPredicate;
    private F firstArg;
    
    public BoundBiPredicate(BinaryPredicate<? super F, ? super S> biPredicate, F firstArg) {
        this.biPredicate = biPredicate;
        this.firstArg = firstArg;
    }

    @Override
    public boolean test(S value) {
        return biPredicate.test(firstArg, value);
    }
}
