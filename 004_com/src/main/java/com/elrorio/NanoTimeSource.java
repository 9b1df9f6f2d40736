package com.elrorio;

public class NanoTimeSource implements Sizer {

    public long size (Resource resource) {
        return System.nanoTime() / resource.nanosPerUnit;
    }
}
