package com.elrorio.util;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

/**
 * Convenience methods for getting current time and doing simple comparisons and manipulations.
 * Can read from an arbitrary source; uses the system time by default.
 *
 */
public class Clock2 {

    private static TimeSource2 source;
	private static boolean testMode;
    
    public static TimeSource2 getSource() {
        return source;
    }

    public static void setSource(TimeSource2 source) {
        Clock2.source = source;
    }
    
    public static long currentTime() {
        return source.currentTime();
    }
    
    public static boolean isAtOrBefore(long time) {
        return currentTime() <= time;
    }
    
    public static boolean isAtOrAfter(long time) {
        return time <= currentTime();
    }
    
    public static long addToNow(long increment) {
        return currentTime() + increment;
    }
    
    public static long subtractFromNow(long decrement) {
        return currentTime() - decrement;
    }
    
    public static long elapsedSince(long pastTime) {
        return Clock2.currentTime() - pastTime;
    }
    
    public static long timeUntil(long futureTime) {
        return futureTime - currentTime();
    }
    
    public static long noonToday() {
        return noonInZone(TimeZone.getDefault());
    }
    
    public static long noonInZone(TimeZone tz) {
        return noonOf(currentTime(), tz);
    }
    
    public static long noonOf(long when, TimeZone tz) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        calendar.setTimeZone(tz);

        return calendar.getTimeInMillis();
    }

    public static long midnightToday() {
        return midnightInZone(TimeZone.getDefault());
    }

    public static long midnightInZone(TimeZone tz) {
        return midnightOf(currentTime(), tz);
    }

    public static long midnightOf(long when, TimeZone tz) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.setTimeZone(tz);

        return calendar.getTimeInMillis();
    }

    public static void parkMillis(long millis) {
        if (millis > 0) {
            long nanos = millis * 1_000_000; // convert millis to nanos

            LockSupport.parkNanos(nanos);
        }
    }

    private Clock2() {}

    public static void setTestMode(boolean testMode) {
        Clock2.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }
    
    public static boolean isNotTestMode() {
        return !isTestMode();
    }
    
    static {
        if (isTestMode()) {
            setTestMode(true);
        }
        
        source = new SystemTimeSource2();
    }
}
