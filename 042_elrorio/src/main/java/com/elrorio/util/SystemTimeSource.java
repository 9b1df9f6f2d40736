package com.elrorio.util;

public class SystemTimeSource implements TimeSource {
        
    @Override
    public long currentMillis() {
        return System.currentTimeMillis();
    }
}
