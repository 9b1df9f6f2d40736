package com.elrorio.util.reflection;

public abstract class FieldType {
    public static int count;
}
