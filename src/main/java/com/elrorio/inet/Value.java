package com.elrorio.inet;

public abstract class Value {
    public static boolean enabled;
}
