package com.elrorio.util;

import java.util.concurrent.locks.LockSupport;

public class Timing {

    private static TimeSource source = new SystemTimeSource();

    public static TimeSource getSource() {
        return source;
    }

    public static void setSource(TimeSource source) {
        Timing.source = source;
    }

    public static long now(NanoScale scale) {
        return source.now(scale);
    }

    public static boolean isNotAfter(long value, NanoScale scale) {
        return now(scale) <= value;
    }

    public static boolean isNotBefore(long value, NanoScale scale) {
        return value <= now(scale);
    }

    public static long plus(long value, NanoScale scale) {
        return now(scale) + value;
    }

    public static long minus(long value, NanoScale scale) {
        return now(scale) - value;
    }

    public static long subtract(long value, NanoScale scale) {
        return now(scale) - value;
    }

    public static void sleep(long time, NanoScale scale) {
        if (time > 0) {
            LockSupport.parkNanos(time * scale.nanoseconds);
        }
    }

    private Timing() {
    }

}
