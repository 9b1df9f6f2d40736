package com.elrorio.inet.mft.subsystems;

public class CounterHolder {
    public static int counter;
}
