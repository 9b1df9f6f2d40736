package com.elrorio.util;

/**
 * A set of fields for maintaining 1-to-1 relations between
 * time units.
 */
public final class TimeUnits {

  public static final long SECONDS_PER_MINUTE= 60;
  public static final long MINUTES_PER_HOUR= 60;
  public static final long HOURS_PER_DAY= 24;
  public static final long MINUTES_PER_DAY= MINUTES_PER_HOUR * HOURS_PER_DAY;

  public static final long MILLIS_PER_SECOND= 1000;
  public static final long MILLIS_PER_MINUTE=SECONDS_PER_MINUTE * MILLIS_PER_SECOND;
  public static final long MILLIS_PER_HOUR= MINUTES_PER_HOUR * MILLIS_PER_MINUTE;
  public static final long MILLIS_PER_DAY= HOURS_PER_DAY * MILLIS_PER_HOUR;

  private TimeUnits() {
    //private
  }
}
