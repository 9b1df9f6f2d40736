package com.elrorio.util;

public class EqualsPredicate<F, S> extends BoundBiPredicate<F, S> {

    public EqualsPredicate(F firstArg) {
        super(new EqualityBinaryPredicate<>(), firstArg);
    }
}
