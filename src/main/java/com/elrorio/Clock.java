package com.elrorio;

import java.util.concurrent.locks.LockSupport;

public class Clock {
  private static TimeSource source = new NanoTimeSource();

  public static TimeSource getSource() { return source; }


  public static void setSource(TimeSource source) {
    Clock.source = source;
  }


  public static long now(TimeResolution resolution) {
    return source.now(resolution);
  }


  public static boolean isNotLater(long time, TimeResolution resolution) {
    return (now(resolution) <= time);
  }


  public static boolean isNotEarlier(long time, TimeResolution resolution) {
    return (time <= now(resolution));
  }


  public static long plus(long amount, TimeResolution resolution) {
    return now(resolution) + amount;
  }


  public static long minus(long amount, TimeResolution resolution) {
    return now(resolution) - amount;
  }


  public static long elapsedSince(long start, TimeResolution resolution) {
    return now(resolution) - start;
  }


  public static void sleep(long amount, TimeResolution resolution) {
    if (amount > 0L)
      LockSupport.parkNanos(amount * resolution.nanosPerUnit);
  }

  private Clock() {
  }
}
