package com.elrorio.inet.mft.management.server;

import java.util.Date;

public class TimeWindow {

    public static int createdCount;

    // private instance fields

    private final long start;
    private final long end;

    // constructors

    public TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    // public instance methods

    public long selectBound(Date time, long startupTime) {
        return isOutOfRange(time, startupTime) ? end : start;
    }

    public boolean isBeyondBound(long limit, Date time, long startupTime) {
        return isOutOfRange(time, startupTime) ? end < limit : start < limit;
    }

    // private instance methods

    private boolean isOutOfRange(Date time, long startupTime) {
        if (time == null) return false;
        long timestamp = time.getTime();
        long now = System.currentTimeMillis();
        return timestamp < now || now < startupTime;
    }

}
