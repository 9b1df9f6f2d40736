package com.elrorio.inet.mft.subsystems;

import java.util.Date;

public class TimeWindow {

    private final long startValue;
    private final long endValue;
    public static boolean enabled;

    public TimeWindow(long start, long end) {
        startValue = start;
        endValue = end;
    }

    public long select(Date date, long start) {
        return isOutOfRange(date, start) ? endValue : startValue;
    }

    public boolean isBefore(long reference, Date date, long start) {
        return isOutOfRange(date, start) ? endValue < reference : startValue < reference;
    }

    // True when the date has already passed or the current time is still before start.
    private boolean isOutOfRange(Date date, long start) {
        if (date == null) {
            return false;
        }

        long date2 = date.getTime();
        long now = System.currentTimeMillis();
        return date2 < now || now < start;
    }
}
