package com.elrorio;

public class FunctionPredicate<F, S> extends PairPredicate<F, S> {
    public static <F, S> PairPredicate<F, S> fromFunction (BiMapper<? super F, ? super S, Boolean> predicate){
        return new FunctionPredicate<F, S>(predicate);
    }

    private BiMapper<? super F, ? super S, Boolean> function;

    public FunctionPredicate(BiMapper<? super F, ? super S, Boolean> function) {
        this.function = function;
    }

    @Override
    public boolean test(F f, S s) {
        return function.combine(f, s);
    }
}
