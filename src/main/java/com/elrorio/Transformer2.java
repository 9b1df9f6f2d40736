package com.elrorio;

import java.io.Serializable;

public abstract class Transformer2<V, R> implements Serializable {
    private static String[] strings;

    public static <T, U> ConstantFunction<T, U> of(U u) {
        return new ConstantFunction<T, U>(u);
    }

    public abstract R transform(V v);

    public <U> Transformer2<V, U> andThen(Transformer2<? super R, ? extends U> transformer) {
        return new ComposedFunction<V, R, U>(this, transformer, null);
    }

    /**
     * @param strings the strings to set
     */
    public static void setStrings(String[] strings) {
        Transformer2.strings = strings;
    }

    /**
     * @return the strings
     */
    public static String[] getStrings() {
        return strings;
    }

    static {
        if (Transformer2.getStrings() == null) {
            Transformer2.setStrings(new String[2]);
        }
    }
}
