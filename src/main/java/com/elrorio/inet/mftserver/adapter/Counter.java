package com.elrorio.inet.mftserver.adapter;

public class Counter {

    private int count;

    public void increment() {
        ++count;
    }

    public void decrement() {
        --count;
    }

    public boolean isZero() {
        return count == 0;
    }

}
