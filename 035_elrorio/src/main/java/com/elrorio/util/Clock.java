package com.elrorio.util;

import java.util.concurrent.locks.LockSupport;

/**
 * Reads time from a replaceable {@link TimeSource} in a given {@link Granularity}.
 * <p>
 * The default source is based on {@link System#nanoTime()}, so the values are not time of day.
 *
 * @see TimeSource
 * @see Granularity
 */
public class Clock {

    private static TimeSource source = new NanoTimeSource();

    private Clock() {
    }

    public static TimeSource getSource() {
        return source;
    }

    public static void setSource(TimeSource source) {
        Clock.source = source;
    }

    public static long now(Granularity g) {
        return source.now(g);
    }

    public static boolean isNotAfter(long instant, Granularity g) {
        return now(g) <= instant;
    }

    public static boolean isReached(long instant, Granularity g) {
        return instant <= now(g);
    }

    public static long deadlineFrom(long duration, Granularity g) {
        return now(g) + duration;
    }

    public static long nanosSince(long instant, Granularity g) {
        return now(g) - instant;
    }

    public static long durationSince(long instant, Granularity g) {
        return now(g) - instant;
    }

    public static void sleep(long duration, Granularity g) {
        if (duration > 0) {
            LockSupport.parkNanos(duration * g.nanoseconds);
        }
    }
}
