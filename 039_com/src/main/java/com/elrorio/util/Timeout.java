package com.elrorio.util;

public class Timeout {

    private final long duration;
    private final long deadline;
    private volatile boolean cancelled;
    private Thread waiter;
    private static final String INVALID_DURATION_MESSAGE;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (90 ^ mask));
            i++;
        } while (i < chars.length);
        INVALID_DURATION_MESSAGE = new String(chars).intern();
    }

    public static void pause(long duration) {
        new Timeout(duration).await();
    }

    public Timeout(long millis) {
        Assert.greater(millis, (long) 0, INVALID_DURATION_MESSAGE);
        this.duration = millis;
        this.deadline = Clocks.now() + this.duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getRemaining() {
        return deadline - Clocks.now();
    }

    public boolean isExpired() {
        return Clocks.now() > deadline;
    }

    public void cancel() {
        cancelled = true;
        if (waiter != null) {
            waiter.interrupt();
        }
    }

    public synchronized void await() {
        boolean stop = Assert.isFlagSet();
        waiter = Thread.currentThread();
        while (!isExpired() && !cancelled) {
            long remaining = getRemaining();
            try {
                Thread.sleep(remaining > 0 ? remaining : 0);
            } catch (InterruptedException e) {
                // this is alright -- if it is cancelled, the loop condition ends the wait
            }
            if (stop) {
                break;
            }
        }
    }
}
