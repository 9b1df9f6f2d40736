package com.elrorio;

public class ClassPair
{
    public final Class boxedType;
    public final Class primitiveType;

    public ClassPair(Class boxedType, Class primitiveType) {
        Preconditions.requireNonNull(boxedType);
        this.boxedType = boxedType;
        Preconditions.requireNonNull(primitiveType);
        this.primitiveType = primitiveType;
    }
}
