package com.elrorio.util;

public class NanoTimeSource implements TimeSource {
    @Override
    public long now(Granularity g) {
        return System.nanoTime() / g.nanoseconds;
    }
}
