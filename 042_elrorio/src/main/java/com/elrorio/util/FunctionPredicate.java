/*
 * Adapts a Boolean-returning BiFunction into a BiPredicate; test calls the function and unboxes
 * its result.
 */
package com.elrorio.util;

public class FunctionPredicate<F, S> extends BiPredicate<F, S> {

    /**
     * Typed as the BiPredicate base, so the result can be chained with and, or and not.
     */
    public static <F, S> BiPredicate<F, S> of(BiFunction<? super F, ? super S, Boolean> function) {
        return new FunctionPredicate<>(function);
    }

    private BiFunction<? super F, ? super S, Boolean> function;

    public FunctionPredicate(BiFunction<? super F, ? super S, Boolean> function) {
        this.function = function;
    }

    @Override
    public boolean test(F first, S second) {
        //You better not return null from your functions, else NPE
        return function.apply(first, second);
    }
}
