package com.elrorio;

import java.util.Calendar;
import java.util.concurrent.locks.LockSupport;

public class Clock {

    private static Clock2 provider = new SystemClock();

    public static Clock2 getProvider() {
        return provider;
    }

    public static void setProvider(Clock2 provider) {
        Clock.provider = provider;
    }

    public static long now() {
        return provider.now();
    }

    public static boolean isBefore(long t) {
        return now() <= t;
    }

    public static boolean isAfter(long t) {
        return t <= now();
    }

    public static long plusMillis(long t) {
        return now() + t;
    }

    public static long minusMillis(long t) {
        return now() - t;
    }

    public static long elapsedSince(long t) {
        return now() - t;
    }

    public static long startOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void sleep(long milliseconds) {
        if (milliseconds > 0) LockSupport.parkNanos(milliseconds * 1000000);
    }

    private Clock() {
    }
}
