package com.elrorio.util;

public class SystemTimeSource implements TimeSource {

    @Override
    public long now(NanoScale scale) {
        return System.nanoTime() / scale.nanoseconds;
    }

}
