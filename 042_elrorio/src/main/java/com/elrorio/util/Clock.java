package com.elrorio.util;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

public class Clock {

    private static TimeSource source = new SystemTimeSource();


    public static TimeSource getSource() {
        return source;
    }

    public static void setSource(TimeSource source) {
        Clock.source = source;
    }

    public static long now() {
        return source.currentMillis();
    }

    /**
     * @param nowTs Timestamp in milliseconds
     * @return true if now() is not later than the provided nowTs timestamp
     */
    public static boolean isBefore(long nowTs) {
        return now() <= nowTs;
    }

    public static boolean isAfter(long nowTs) {
        return nowTs <= now();
    }

    public static long fromNow(long deltaMs) {
        return now() + deltaMs;
    }

    public static long ago(long deltaMs) {
        return now() - deltaMs;
    }

    public static long elapsedSince(long agoTs) {
        return now() - agoTs;
    }

    public static long remaining(long fromTs) {
        return fromTs - now();
    }

    public static long noonToday() {
        return noon(TimeZone.getDefault());
    }

    public static long noon(TimeZone timeZone) {
        return noonOf(now(), timeZone);
    }

    public static long noonOf(long nowTs, TimeZone timeZone) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTs);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeZone(timeZone);

        return calendar.getTimeInMillis();
    }

    public static long startOfToday() {
        return startOfDay(TimeZone.getDefault());
    }

    public static long startOfDay(TimeZone timeZone) {
        return startOfDayOf(now(), timeZone);
    }

    public static long startOfDayOf(long nowTs, TimeZone timeZone) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeZone(timeZone);

        return calendar.getTimeInMillis();
    }

    public static void sleep(long millis) {
        if (millis > 0) {
            LockSupport.parkNanos(millis * 1000L * 1000L);
        }
    }

    private Clock() {
    }
}
