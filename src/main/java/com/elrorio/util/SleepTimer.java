package com.elrorio.util;

/**
 * Timer that sleeps until its deadline passes or it is cancelled.
 */
public class SleepTimer {
    private final long duration;
    private final long deadline;
    private volatile boolean cancelled;
    private Thread sleeper;
    private static final String DURATION_MESSAGE = decrypt("", 123);

    /**
     * Sleeps for the specified duration, in milliseconds.
     * @param duration the duration
     */
    public static void sleep(long duration) {
        new SleepTimer(duration).await();
    }

    /**
     * Creates a sleep timer with the specified duration.
     * @param duration the duration of this sleep timer, in milliseconds
     */
    public SleepTimer(long duration) {
        Assertions.checkGreater(duration, 0, DURATION_MESSAGE);
        this.duration = duration;
        this.deadline = TimeUtil.now() + this.duration;
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @return the remaining sleep time
     */
    public long getRemaining() {
        return deadline - TimeUtil.now();
    }

    /**
     * @return {@code true} if the timer has expired; {@code false} otherwise
     */
    public boolean isExpired() {
        return TimeUtil.now() > deadline;
    }

    /**
     * Cancels a pending sleep operation.
     */
    public void cancel() {
        cancelled = true;
        if (sleeper != null) {
            sleeper.interrupt();
        }
    }

    /**
     * Waits for the sleep time to finish.
     */
    public synchronized void await() {
        sleeper = Thread.currentThread();
        while (!(isExpired() || cancelled)) {
            try {
                long remaining = getRemaining();
                Thread.sleep(remaining > 0? remaining : 0);
            } catch (InterruptedException ignore) {}
        }
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decrypt(String encoded, int key) {
        int[] masks = {5, 77, 44, 80, 15, 25, 9};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
