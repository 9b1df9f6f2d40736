package com.elrorio.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeadlineWaiter {
    private final long duration;
    private final long deadline;
    private final AtomicBoolean cancelled;

    private Thread waitingThread;

    private static final String errorMessage = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 32;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (51 ^ key));
        }
        return new String(chars).intern();
    }

    public static void waitFor(long durationMs) {
        new DeadlineWaiter(durationMs).await();
    }

    public DeadlineWaiter(long durationMs) {
        Assert.greater(durationMs, 0L, errorMessage);
        this.duration = durationMs;
        this.deadline = TimeUtils.currentTime() + this.duration;
        this.cancelled = new AtomicBoolean(false);
    }

    public long getDuration() {
        return duration;
    }

    public long remainingMillis() {
        return deadline - TimeUtils.currentTime();
    }

    public boolean isExpired() {
        return TimeUtils.currentTime() > deadline;
    }

    public void cancel() {
        cancelled.set(true);
        if (waitingThread != null) waitingThread.interrupt();
    }

    public synchronized void await() {
        waitingThread = Thread.currentThread();
        while (!isExpired() && !cancelled.get()) {
            long remaining = remainingMillis();
            if (remaining > 0) {
                try {
                    Thread.sleep(remaining);
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        }
    }
}
