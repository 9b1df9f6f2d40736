package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

public class BoundBinaryPredicate<F, S> extends UnaryPredicate<S> {
    public static boolean flag;

    private final BinaryPredicate<? super F, ? super S> predicate;

    private final F boundValue;

    public BoundBinaryPredicate(BinaryPredicate<? super F, ? super S> predicate, F boundValue) {
        this.predicate = predicate;
        this.boundValue = boundValue;
    }

    public boolean evaluate(S value) {
        return predicate.evaluate(boundValue, value);
    }

}
