package com.elrorio.util;

/**
 * A class representing a timeout period. Supports timeout, cancel and active waiting.
 * <p>
 * An instance of this class represents a deadline, i.e. a point in
 * time. It is initially set to a specified duration, after which
 * it expires. Clients may block or poll for this timer.
 * The timer can be cancelled as well.
 */
public class Deadline {
  
  private final long duration;
  private final long deadline;
  private volatile boolean cancelled;
  private Thread waiter;

  /**
   * A utility method which blocks for a specified number of milliseconds.
   */
  public static void sleep(long duration) {
    final Deadline deadline= new Deadline(duration);
    deadline.await();
  }

  /**
   * Constructor.
   * <p>
   * The duration must be positive.
   *
   * @param duration timeout value in milliseconds.
   */
  public Deadline(long duration) {
    Assert.greater(duration, 0, durationMessage);
    this.duration= duration;
    this.deadline= (Clock.now() + this.duration);
  }

  /**
   * Gets timeout interval in milliseconds.
   *
   * @return deadline duration in milliseconds.
   */
  public long getDuration() {
    return this.duration;
  }

  /**
   * Return how many milliseconds left until expiration.
   *
   * @return remaining time in milliseconds.
   */
  public long getRemaining() {
    return (deadline - Clock.now());
  }


  /**
   * Return <code>true</code> if the timer has expired.
   *
   * @return <code>true</code> if the timer has expired, <code>false</code> otherwise.
   */
  public boolean isExpired() {
    return (Clock.now() > this.deadline);
  }

  /**
   * Cancels a deadline.
   */
  public void cancel() {
    cancelled = true;
    if (waiter != null) {
      waiter.interrupt();
    }
  }

  /**
   * Wait until the deadline expires or it is cancelled.
   * <p>
   * A successful completion of this method indicates that the deadline
   * was cancelled or it has expired. Callers may use the <code>isExpired</code>
   * method to determine that the deadline actually expired.
   */
  public synchronized void await() {
    waiter= Thread.currentThread();
    while (!isExpired() && !cancelled) {
      final long remaining= getRemaining();
      try {
        Thread.sleep(remaining > 0 ? remaining : 0);
      } catch (InterruptedException e) {
        // interrupted by cancel(); the loop condition decides whether to go on
      }
    }
  }

  private static final String durationMessage= "".intern();
}
