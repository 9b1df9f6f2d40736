/*
 * Adapts a Boolean-returning BiFunction into a BiConsumer by calling it and discarding the result.
 */
package com.elrorio.util;

public class FunctionConsumer<F, S> extends BiConsumer<F, S> {

    public static <F, S> BiConsumer<F, S> of(BiFunction<? super F, ? super S, Boolean> function) {
        return new FunctionConsumer<>(function);
    }

    private BiFunction<? super F, ? super S, Boolean> function;

    public FunctionConsumer(BiFunction<? super F, ? super S, Boolean> function) {
        this.function = function;
    }

    @Override
    public void accept(F first, S second) {
        // The returned Boolean is ignored, so a null result causes no error here.
        function.apply(first, second);
    }

}
