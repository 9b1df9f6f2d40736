package com.elrorio.util;

/**
 * Class used to access common time values.
 */
public final class TimeConstants {
    public static final long SECONDS_PER_MINUTE = 60L;
    public static final long MINUTES_PER_HOUR   = 60L;
    public static final long HOURS_PER_DAY      = 24L;


    public static final long MINUTES_PER_DAY   = MINUTES_PER_HOUR  * HOURS_PER_DAY;
    public static final long MILLIS_PER_SECOND = 1000L;

    public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;
    public static final long MILLIS_PER_HOUR   = MILLIS_PER_MINUTE * MINUTES_PER_HOUR;

    public static final long MILLIS_PER_DAY    = MILLIS_PER_HOUR   * HOURS_PER_DAY;

    private TimeConstants() {

    }
}
