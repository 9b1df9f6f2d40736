package com.elrorio;

/**
 * A countdown interface.
 */
public interface Countdown {

  /**
   *
   * @return true if the countdown has expired otherwise false.
   */
  boolean isExpired();

  /**
   * Returns the remaining time before the countdown expires
   * or 0 if the countdown has expired.
   *
   * @return The remaining time in the countdown.
   */
  long getRemaining();

  /**
   * Resets the countdown.
   */
  void reset();
}
