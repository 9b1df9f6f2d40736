package com.elrorio.util.l;

import com.elrorio.util.Preconditions;

public class TypePair {
    public final Class primitive;
    public final Class wrapper;

    public TypePair(Class primitive, Class wrapper) {
        Preconditions.checkNotNull(primitive);
        this.primitive = primitive;
        Preconditions.checkNotNull(wrapper);
        this.wrapper = wrapper;
    }
}
