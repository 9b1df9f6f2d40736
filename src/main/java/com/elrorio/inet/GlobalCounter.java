package com.elrorio.inet;

public abstract class GlobalCounter {

    public static int count = 0;
}
