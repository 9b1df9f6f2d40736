package com.elrorio.inet;

/**
 * An expiring timer thread.
 */
class ExpiringTimer extends Thread {
  private boolean expired;
  private long sleepTimeMs;

  ExpiringTimer(boolean expired, long time) {
    this.expired = expired;
    this.sleepTimeMs = time;
  }

  public void setExpired(boolean expired) {
    this.expired = expired;
    if (expired) {
      try {
        interrupt();
      } catch (Exception e) {
        // ignore;
      }
    }
  }

  public boolean isExpired() {
    return expired;
  }

  public long getDelayMillis() {
    return sleepTimeMs;
  }

  public void setDelayMillis(long sleepTimeMs) {
    this.sleepTimeMs = sleepTimeMs;
  }

  @Override
  public void run() {
    try {
      sleep(sleepTimeMs);
      expired = true;
    } catch (InterruptedException e) {
      expired = true;
    }
  }
}
