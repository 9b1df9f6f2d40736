package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.Equal;

/**
 * Checks passed parameter for equality to reference one.
 *
 * @param <F> type of reference object
 * @param <S> type of verified object
 */
public class EqualToPredicate<F, S> extends BindFirstPredicate<F, S> {
    public EqualToPredicate(F first) {
        // The reference value is bound as the first argument; the checked object is passed second.
        super(new Equal<>(), first);
    }
}
