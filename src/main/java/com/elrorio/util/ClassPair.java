package com.elrorio.util;

public class ClassPair {

    public final Class primitive;
    public final Class wrapper;

    public ClassPair(Class primitive, Class wrapper) {
        Checks.checkNotNull(primitive);
        this.primitive = primitive;
        Checks.checkNotNull(wrapper);
        this.wrapper = wrapper;
    }
}
