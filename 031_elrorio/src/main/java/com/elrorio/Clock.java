package com.elrorio;

import java.util.Calendar;
import java.util.concurrent.locks.LockSupport;

public class Clock {
    private static TimeSource source = new SystemClock();

    private Clock() {}

    public static TimeSource getSource() {
        return source;
    }

    public static void setSource(TimeSource source) {
        Clock.source = source;
    }

    public static long now() {
        return source.now();
    }

    public static boolean isNotAfter(long epoch) {
        return now() <= epoch;
    }

    public static boolean isNotBefore(long epoch) {
        return epoch <= now();
    }

    public static long deadlineFromNow(long millis) {
        return now() + millis;
    }

    public static long ageOf(long epoch) {
        return now() - epoch;
    }

    public static long elapsedSince(long start) {
        return now() - start;
    }

    public static long startOfDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static void sleepMillis(long millis) {
        if (millis > 0)
            LockSupport.parkNanos(millis * 1000000L);
    }
}
