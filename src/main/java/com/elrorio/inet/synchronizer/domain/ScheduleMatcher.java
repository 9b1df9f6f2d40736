package com.elrorio.inet.synchronizer.domain;

import java.util.Calendar;

/**
 * Base class with time helpers for schedule matching.
 */
abstract class ScheduleMatcher {
    public abstract boolean matches(long time, Long lastTime);

    protected Calendar toCalendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    protected long minutesBetween(long time, Long since) {
        long millis = (time - since);
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long extraSeconds = seconds % 60;
        return minutes + (extraSeconds >= 30 ? 1 : 0);
    }

    protected long hoursBetween(long time, Long since) {
        long millis = (time - since);
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        return hours;
    }

    private ScheduleMatcher() {
    }
}
