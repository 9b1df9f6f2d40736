/*
 * Tracks failed attempts against a Limit along with a deadline fixed when the object is built.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.util.Limit;

public final class AuthorizationLimit {

  private final Limit attemptsLimit;
  private long endTime;

  public AuthorizationLimit(int attempts, long timeout) {
    attemptsLimit = new Limit(attempts);
    // The deadline is set once, to construction time plus the timeout, and incrementAttempts does
    // not move it.
    endTime = System.currentTimeMillis() + timeout;
  }

  public synchronized void incrementAttempts() {
    attemptsLimit.increment();
  }

  public synchronized boolean isExceeded() {
    return attemptsLimit.isExceeded();
  }

  public synchronized boolean isTimeoutExceeded() {
    // The comparison is strict, so at exactly endTime the timeout is not yet exceeded.
    return endTime < System.currentTimeMillis();
  }
}
