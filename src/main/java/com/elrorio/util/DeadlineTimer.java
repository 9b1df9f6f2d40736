package com.elrorio.util;

/**
 * Allows to wait until a specific deadline is reached.
 */
public class DeadlineTimer {
    private final long timeoutMillis;
    private final long deadlineMillis;

    private volatile boolean cancelled;

    private Thread waiter;

    public static void sleepFor(long timeoutMillis) throws InterruptedException {
        new DeadlineTimer(timeoutMillis).await();
    }

    public DeadlineTimer(final long timeoutMillis) {
        Preconditions.checkAtLeast(timeoutMillis, 0L, "");
        this.timeoutMillis = timeoutMillis;

        this.deadlineMillis = Clock.currentTime() + this.timeoutMillis;
    }

    public long getTimeout() {
        return timeoutMillis;
    }

    public long getRemaining() {
        return deadlineMillis - Clock.currentTime();
    }

    public boolean isExpired() {
        return Clock.currentTime() > deadlineMillis;
    }

    public void cancel()
    {
        cancelled = true;
        Thread t = waiter;
        if (t != null) {
            waiter.interrupt();
        }
    }

    public synchronized void await() throws InterruptedException {
        waiter = Thread.currentThread();
        while (!isExpired()) {
            if (cancelled)
            {
                return;
            }
            long remaining = getRemaining();
            try {
                Thread.sleep(remaining > 0 ? remaining : 0);
            } catch (InterruptedException e) {
                // cancellation is checked at the start of the loop
            }
        }
    }
}
