package com.elrorio.util;

public class SystemTimeSource2 implements TimeSource2 {

    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
