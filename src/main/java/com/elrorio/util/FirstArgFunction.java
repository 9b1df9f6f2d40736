/*
 * Returns its first argument unchanged, cast unchecked to R, and ignores the second.
 */
package com.elrorio.util;

public class FirstArgFunction<F, S, R> extends BiFunction<F, S, R> {

    public static <F, S, R> BiFunction<F, S, R> firstArg() {
        return new FirstArgFunction<>();
    }

    @Override
    public R apply(F first, S second) {
        return (R) first;
    }
}
