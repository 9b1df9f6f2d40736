package com.elrorio.util;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

public class TimeUtil {

    private static Clock clock = new SystemClock();

    public static Clock getClock() {
        return clock;
    }

    public static void setClock(Clock newClock) {
        clock = newClock;
    }

    public static long now() {
        return clock.currentTimeMillis();
    }

    public static boolean isNotAfter(long time) {
        return now() <= time;
    }

    public static boolean isNotBefore(long time) {
        return time <= now();
    }

    public static long fromNow(long offset) {
        return now() + offset;
    }

    public static long ago(long offset) {
        return now() - offset;
    }

    public static long elapsedSince(long time) {
        return now() - time;
    }

    public static long timeUntil(long target) {
        return target - now();
    }

    public static long noonToday() {
        return noonToday(TimeZone.getDefault());
    }

    public static long noonToday(TimeZone timeZone) {
        return noonOf(now(), timeZone);
    }

    public static long noonOf(long argTime, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(argTime);
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeZone(timeZone);
        return cal.getTimeInMillis();
    }

    public static long startOfToday() {
        return startOfToday(TimeZone.getDefault());
    }

    public static long startOfToday(TimeZone timeZone) {
        return startOfDay(now(), timeZone);
    }

    public static long startOfDay(long argTime, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(argTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeZone(timeZone);
        return cal.getTimeInMillis();
    }

    public static void sleepMillis(long millis) {
        if (millis > 0) {
            LockSupport.parkNanos(millis * 1_000_000);
        }
    }

    private TimeUtil() {}
}
