package com.elrorio.util;

import java.util.Calendar;
import java.util.concurrent.locks.LockSupport;

public class Clock {

    private static TimeSource clock = new SystemTimeSource();

    public static TimeSource getClock() {
        return clock;
    }

    public static void setClock(TimeSource clock) {
        Clock.clock = clock;
    }

    public static long now() {
        return clock.currentTimeMillis();
    }

    public static boolean isBefore(long millisecond) {
        return now() <= millisecond;
    }

    public static boolean hasPassed(long millisecond) {
        return millisecond <= now();
    }

    public static long fromNow(long millisecond) {
        return now() + millisecond;
    }

    public static long timeSince(long millisecond) {
        return now() - millisecond;
    }

    public static long elapsedSince(long millisecond) {
        return now() - millisecond;
    }

    public static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void sleep(long millisecond) {
        // No sleep unless millisecond is positive
        if (millisecond > 0L) {
            LockSupport.parkNanos(millisecond * 1000000L);
        }
    }

    private Clock() {
    }
}
