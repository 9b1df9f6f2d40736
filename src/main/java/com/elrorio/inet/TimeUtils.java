package com.elrorio.inet;

import java.util.concurrent.locks.LockSupport;

public class TimeUtils {
   private static final long NANOS_PER_MICRO = 1000L;

   public static long nowMicros() {
      return System.nanoTime() / NANOS_PER_MICRO;
   }

   public static long elapsedSince(long start) {
      return nowMicros() - start;
   }

   public static long deadlineFrom(long delay) {
      return nowMicros() + delay;
   }

   public static void sleepMicros(long micros) {
      if (micros > 0L) {
         LockSupport.parkNanos(micros * NANOS_PER_MICRO);
      }

   }

   public static boolean reachedDeadline(long deadline) {
      return nowMicros() >= deadline;
   }

   private TimeUtils() {
   }
}
