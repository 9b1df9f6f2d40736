package com.elrorio;

public class SystemClock implements TimeSource {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
