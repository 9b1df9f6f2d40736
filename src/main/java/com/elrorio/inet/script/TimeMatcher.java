package com.elrorio.inet.script;

import java.util.Calendar;

/**
 * Base class for matchers that test a time against a previous time.
 */
abstract class TimeMatcher {

    private TimeMatcher() {
    }

    /**
     * Evaluates whether the given time matches.
     *
     * @param currentTime   time to test (epoch millis)
     * @param previousTime  previous time (epoch millis)
     * @return true if the time matches
     */
    public abstract boolean matches(long currentTime, Long previousTime);

    /**
     * Clamps the value to minute precision, removing seconds and fractional seconds.
     *
     * @param time epoch millis to round
     * @return a Calendar containing the truncated value
     */
    protected Calendar truncateToMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * Returns the number of minutes separating the two instants, rounding for sub-minute precision.
     *
     * @param current epoch millis representing the current time
     * @param previous epoch millis representing the previous time
     * @return minute difference
     */
    protected long minutesBetween(long current, Long previous) {
        long seconds = (current - previous) / 1000;
        long minutes = seconds / 60;
        if (seconds % 60 >= 30) {
            return minutes + 1;
        } else {
            return minutes;
        }
    }

    /**
     * Returns the number of whole hours between the two instants.
     *
     * @param current epoch millis representing the current time
     * @param previous epoch millis representing the previous time
     * @return hour difference
     */
    protected long hoursBetween(long current, Long previous) {
        long seconds = (current - previous) / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        return hours;
    }
}
