package com.elrorio;

/**
 * Implementation for the {@link System} clock.
 */
public class SystemClock implements Clock2 {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

}
