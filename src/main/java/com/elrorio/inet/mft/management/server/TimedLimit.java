package com.elrorio.inet.mft.management.server;

import java.util.Date;

public class TimedLimit {

    private final long start;
    private final long end;
    public static int instanceCount;

    public TimedLimit(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long selectLimit(Date date, long last) {
        return isExpired(date, last) ? end : start;
    }

    public boolean isBelowLimit(long value, Date date, long last) {
        return isExpired(date, last) ? end < value : start < value;
    }

    // True when the date lies in the past or the clock is behind the given time.
    private boolean isExpired(Date date, long last) {
        if (date == null)
            return false;
        long exp = date.getTime();
        long now = System.currentTimeMillis();
        return exp < now || now < last;
    }
}
