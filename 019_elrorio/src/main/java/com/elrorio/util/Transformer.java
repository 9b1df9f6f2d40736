package com.elrorio.util;

import java.io.Serializable;

public abstract class Transformer<V, R> implements Serializable {
    
    public static <T, U> ConstantTransformer<T, U> constant(U value) {
        return new ConstantTransformer<T, U>(value);
    }
    
    public abstract R evaluate(V input);
    
    public <U> Transformer<V, U> andThen(Transformer<? super R, ? extends U> d) {
        return new ComposedTransformer<>(this, d, null);
    }

    static {
        if (Transformer.getStrings() == null) {
            Transformer.setStrings(new String[5]);
        }
    }

    public static void setStrings(String[] stringArray) {
        Transformer.strings = stringArray;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static String[] strings;
}
