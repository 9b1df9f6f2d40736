package com.elrorio.inet;

public abstract class Defaults {

    public static int counter;

}
