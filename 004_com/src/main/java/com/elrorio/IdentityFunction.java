package com.elrorio;

public class IdentityFunction<V, R> extends Transform<V, R> {

    public static <V, R> Transform<V, R> identity() {
        return new IdentityFunction<V, R>();
    }
    
    public R apply(V v) {
        return (R)v;
    }

}
