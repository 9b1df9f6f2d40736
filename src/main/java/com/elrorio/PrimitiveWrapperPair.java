package com.elrorio;

public class PrimitiveWrapperPair {

    public final Class primitive;
    public final Class wrapper;
    public static boolean shortCircuit;

    public PrimitiveWrapperPair(Class primitive, Class wrapper) {
        Preconditions2.checkNotNull(primitive);
        this.primitive = primitive;
        Preconditions2.checkNotNull(wrapper);
        this.wrapper = wrapper;
    }
}
