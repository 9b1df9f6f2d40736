package com.elrorio.util;

import java.io.Serializable;

public abstract class Transformer<V, R> implements Serializable {

    public static <T, U> ConstantTransformer<T, U> constant(final U value) {
        return new ConstantTransformer<T, U>(value);
    }

    public abstract R evaluate(V value);

    public <U> Transformer<V, U> andThen(Transformer<? super R, ? extends U> second) {
        return new ChainedTransformer<V, R, U>(this, second);
    }

    private static String marker;

    public static void setMarker(String m) {
        marker = m;
    }

    public static String getMarker() {
        return marker;
    }
    
    static {
        if (Transformer.getMarker() == null) {
            Transformer.setMarker("");
        }
    }
}
