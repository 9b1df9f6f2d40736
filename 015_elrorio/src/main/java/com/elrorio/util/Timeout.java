package com.elrorio.util;

public class Timeout {
    private final long duration;
    private final long deadline;
    private volatile boolean cancelled;
    private static final String message;
    private Thread waiter;

    // decodes the validation message
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        message = new String(chars).intern();
    }

    public static void waitUntilExceeded(long duration) {
        new Timeout(duration).waitUntilExceeded();
    }

    public Timeout(long duration) {
        Preconditions2.checkAtLeast(duration, 0L, message);
        this.duration = duration;
        this.deadline = Clock.now() + this.duration;
    }

    public long getValue() {
        return this.duration;
    }

    public long remainedTime() {
        return this.deadline - Clock.now();
    }

    public boolean isExceeded() {
        return Clock.now() > this.deadline;
    }

    public void cancel() {
        this.cancelled = true;
        Thread thread = this.waiter;
        if (thread == null) {
            return;
        }
        thread.interrupt();
    }

    public synchronized void waitUntilExceeded() {
        this.waiter = Thread.currentThread();
        while (!this.isExceeded() && !this.cancelled) {
            long remainedTime = this.remainedTime();
            try {
                Thread.sleep(remainedTime > 0L ? remainedTime : 0L);
            }
            catch (InterruptedException interruptedException) {
                // woken early, e.g. by cancel(); the loop re-checks the state
            }
        }
    }
}
