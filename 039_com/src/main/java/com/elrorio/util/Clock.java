package com.elrorio.util;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

public class Clock {
    private static Clock2 clock;
    private static int mode;

    public static Clock2 getClock() {
        return clock;
    }


    public static void setClock(Clock2 newClock) {
        clock = newClock;
    }

    public static long currentTimeMillis() {
        return clock.currentTimeMillis();
    }


    public static boolean isFuture(long timeMillis) {
        return currentTimeMillis() <= timeMillis;
    }


    public static boolean isPast(long timeMillis) {
        return timeMillis <= currentTimeMillis();
    }


    public static long afterMillis(long millis) {
        return currentTimeMillis() + millis;
    }


    public static long millisAgo(long millis) {
        return currentTimeMillis() - millis;
    }


    public static long elapsedSince(long timeMillis) {
        return currentTimeMillis() - timeMillis;
    }


    public static long remainingUntil(long timeMillis) {
        return timeMillis - currentTimeMillis();
    }


    public static long noonToday() {
        return noonOf(TimeZone.getDefault());
    }


    public static long noonOf(TimeZone timeZone) {
        return noonOf(currentTimeMillis(), timeZone);
    }


    public static long noonOf(long timeMillis, TimeZone timeZone) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        c.setTimeZone(timeZone);

        return c.getTimeInMillis();
    }


    public static long midnightToday() {
        return midnightOf(TimeZone.getDefault());
    }


    public static long midnightOf(TimeZone timeZone) {
        return midnightOf(currentTimeMillis(), timeZone);
    }


    public static long midnightOf(long timeMillis, TimeZone timeZone) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        c.set(Calendar.HOUR_OF_DAY,    0);
        c.set(Calendar.MINUTE,         0);
        c.set(Calendar.SECOND,         0);
        c.set(Calendar.MILLISECOND,    0);

        c.setTimeZone(timeZone);

        return c.getTimeInMillis();
    }


    public static void sleepMillis(long sleepTime) {
        if (sleepTime > 0) {
            LockSupport.parkNanos(sleepTime * 1000000);
        }
    }

    private Clock() {
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getStatus() {
        if (getMode() == 0) {
            return 124;
        }
        return 0;
    }

    static {
        if (getMode() == 0)
            setMode(23);

        clock = new SystemClock();
    }
}
