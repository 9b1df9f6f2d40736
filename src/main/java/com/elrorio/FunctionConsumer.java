package com.elrorio;

public class FunctionConsumer<F, S> extends PairConsumer<F, S> {
    public static <F, S> PairConsumer<F, S> fromFunction(final BiMapper<? super F, ? super S, Boolean> predicate) {
        return new FunctionConsumer<F, S>(predicate);
    }

    private BiMapper<? super F, ? super S, Boolean> function;

    public FunctionConsumer(BiMapper<? super F, ? super S, Boolean> function) {
        this.function = function;
    }

    @Override
    public void accept(F f, S s) {
        function.combine(f, s);
    }
}
