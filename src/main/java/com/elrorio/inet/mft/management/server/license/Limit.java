/*
 * Holds a limit with one value for a valid license and another for an expired one, and picks
 * between them from the license expiration date and a control time point.
 */
package com.elrorio.inet.mft.management.server.license;

import java.util.Date;

class Limit {
  private final long commonValue;
  private final long expiredValue;

  public Limit(long commonValue, long expiredValue) {
    this.commonValue = commonValue;
    this.expiredValue = expiredValue;
  }

  public long getValue(Date licenseExpirationDate, long currentTime) {
    return isExpired(licenseExpirationDate, currentTime) ? expiredValue : commonValue;
  }

  public boolean isExceeded(long value, Date licenseExpirationDate, long currentTime) {
    return isExpired(licenseExpirationDate, currentTime) ? expiredValue < value : commonValue < value;
  }

  /**
   * A null expiration date means the license never expires; otherwise it counts as expired once
   * the expiration date is before the system clock.
   */
  private boolean isExpired(Date licenseExpirationDate, long currentTime) {
    if (licenseExpirationDate == null) {
      return false;
    }
    long expTime = licenseExpirationDate.getTime();
    long sysTime = System.currentTimeMillis();
    // also treated as expired when the system clock is behind the given time point
    return expTime < sysTime || sysTime < currentTime;
  }
}
