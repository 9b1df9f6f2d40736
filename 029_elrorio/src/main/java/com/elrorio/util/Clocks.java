package com.elrorio.util;

import java.util.concurrent.locks.LockSupport;

public class Clocks {

    private static TimeSource source = new SystemTimeSource();

    public static TimeSource getSource() {
        return source;
    }

    public static void setSource(TimeSource source) {
        Clocks.source = source;
    }

    public static long currentTime(DurationUnit unit) {
        return source.now(unit);
    }

    public static boolean isNotPast(long point, DurationUnit unit) {
        return currentTime(unit) <= point;
    }

    public static boolean isReached(long point, DurationUnit unit) {
        return point <= currentTime(unit);
    }

    public static long addToTime(long value, DurationUnit unit) {
        return currentTime(unit) + value;
    }

    public static long timeSince(long point, DurationUnit unit) {
        return currentTime(unit) - point;
    }

    public static long elapsedSinceOther(long other, DurationUnit unit) {
        return currentTime(unit) - other;
    }

    public static void sleepFor(long period, DurationUnit unit) {
        if (period <= 0) {
            return;
        }
        LockSupport.parkNanos(period * unit.nanos);
    }

    private Clocks() {
    }
}
