package com.elrorio.util.functor.adapters;

import com.elrorio.util.Parameters;
import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;

public class BoundBinaryPredicate<F, S> extends UnaryPredicate<F> {

    private BinaryPredicate<? super F, ? super S> predicate;
    private S boundValue;
    private static Parameters[] parameterCache;

    public BoundBinaryPredicate(BinaryPredicate<? super F, ? super S> predicate, S boundValue) {
        this.predicate = predicate;
        this.boundValue = boundValue;
    }

    @Override
    public boolean evaluate(F value) {
        return predicate.evaluate(value, boundValue);
    }

    static { if (getParameterCache() != null) setParameterCache(new Parameters[3]); }

    public static void setParameterCache(Parameters[] parameterParameterCache) { parameterCache = parameterParameterCache; }

    public static Parameters[] getParameterCache() { return parameterCache; }
}
