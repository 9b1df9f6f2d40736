/*
 * Returns its second argument cast unchecked to R, ignoring the first.
 */
package com.elrorio.util;

public class SecondArgFunction<F, S, R> extends BiFunction<F, S, R> {

    public static <F, S, R> BiFunction<F, S, R> secondArg() {
        return new SecondArgFunction<>();
    }

    @Override
    public R apply(F first, S second) {
        return (R) second;
    }
}
