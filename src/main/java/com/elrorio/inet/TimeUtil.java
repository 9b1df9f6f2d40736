package com.elrorio.inet;

import java.util.concurrent.locks.LockSupport;

/**
 * Contains basic utility methods to simplify
 * common time based operations.
 */
public class TimeUtil {

    private static final long NANOS_PER_MICRO = 1_000L;
    private TimeUtil() {}

    public static long nowMicros() {
        return System.nanoTime() / NANOS_PER_MICRO;
    }

    public static long elapsedSince(long startMicros) {
        return nowMicros() - startMicros;
    }

    public static long deadlineFrom(long micros) {
        return nowMicros() + micros;
        }

    public static void parkMicros(long micros) {
        if (micros > 0) {
            LockSupport.parkNanos(micros * NANOS_PER_MICRO);
        }
    }

    public static boolean hasReached(long deadline) {
        return nowMicros() >= deadline;
    }

}
