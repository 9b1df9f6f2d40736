package com.elrorio;

public class IdentityFunction<V, R> extends AbstractFunction<V, R> {

    public static <V, R> AbstractFunction<V, R> identity() {
        return new IdentityFunction<V, R>();
    }
    
    public R apply(V v) {
        return (R)v;
    }

}
