package com.elrorio.util;

/**
 * Default implementation of {@link TimeSource} interface,
 * that uses {@link System#currentTimeMillis()} as a source for current time.
 */
public class SystemTimeSource implements TimeSource {
    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
