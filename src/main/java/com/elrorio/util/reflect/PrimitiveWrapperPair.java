package com.elrorio.util.reflect;

import com.elrorio.util.Checks;

public class PrimitiveWrapperPair {
    public final Class primitiveType;
    public final Class wrapperType;

    public PrimitiveWrapperPair(Class primitiveType, Class wrapperType) {
        Checks.requireNonNull(primitiveType);
        this.primitiveType = primitiveType;
        Checks.requireNonNull(wrapperType);
        this.wrapperType = wrapperType;
    }
}
