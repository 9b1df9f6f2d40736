package com.elrorio.inet;

public abstract class Message2 {

    public static boolean enabled = false;

}
