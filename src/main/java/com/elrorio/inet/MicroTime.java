/*
 * Static helpers on a microsecond clock taken from System.nanoTime, so the values only make sense
 * as differences and deadlines, not as wall-clock time.
 */
package com.elrorio.inet;

import java.util.concurrent.locks.LockSupport;

public class MicroTime {
    private static final long NANOS_PER_MICRO = 1_000L;

    public static long now() {
        // Integer division truncates, so 2_999 ns counts as 2 microseconds.
        return System.nanoTime() / NANOS_PER_MICRO;
    }

    public static long elapsedSince(long microStart) {
        return now() - microStart;
    }

    public static long deadline(long micros) {
        return now() + micros;
    }

    public static void sleepMicros(long micros) {
        // A zero or negative duration returns at once without parking.
        if (micros > 0) {
            LockSupport.parkNanos(micros * NANOS_PER_MICRO);
        }
    }

    public static boolean isPast(long microDeadline) {
        return now() >= microDeadline;
    }

    private MicroTime() {
    }
}
