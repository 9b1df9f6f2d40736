package com.elrorio.util;

public class FunctionPredicate<V> extends Predicate<V> {

    private Transformer<? super V, Boolean> function;

    public static <V> Predicate<V> of(Transformer<? super V, Boolean> function) {
        return new FunctionPredicate<V>(function);
    }

    public FunctionPredicate(Transformer<? super V, Boolean> function) {
        this.function = function;
    }

    @Override
    public boolean test(V value) {
        return function.evaluate(value);
    }
}
