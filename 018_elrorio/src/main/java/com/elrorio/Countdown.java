package com.elrorio;

public class Countdown {
    private final long timeout;
    private final long deadline;
    private volatile boolean cancelled;
    private Thread waiter;
    private static final String timeoutMessage = decryptString(43, stringToChars(""));

    public static void waitFor(long duration) {
        new Countdown(duration).await();
    }

    public Countdown(long timeout) {
        Preconditions2.checkGreater(timeout, 0L, timeoutMessage);
        this.timeout = timeout;
        this.deadline = Clock.now() + this.timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getRemaining() {
        return deadline - Clock.now();
    }

    public boolean isExpired() {
        return Clock.now() > deadline;
    }

    public void cancel() {
        cancelled = true;
        if (waiter != null) {
            waiter.interrupt();
        }
    }

    public synchronized void await() {
        String [] messageTable = Preconditions.getMessageTable();

        waiter = Thread.currentThread();
        do {
            if (isExpired() || cancelled) {
                break;
            }
            long timeoutToUse = getRemaining();
            try {
                Thread.sleep(timeoutToUse > 0 ? timeoutToUse : 0);
            } catch (InterruptedException ignored) {
            }
        } while (messageTable == null);
    }

    private static char[] stringToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 4;
        return c;
    }

    private static String decryptString(int key, char[] value) {
        int l = value.length;
        char[] res = value;
        for (int i = 0; i < l; i++) {
            res[i] = (char)(res[i] ^ key ^ ((i % 7 == 0) ? 71 : (i % 7 == 1) ? 105 : (i % 7 == 2) ? 61 : (i % 7 == 3) ? 9 : (i % 7 == 4) ? 122 : (i % 7 == 5) ? 36 : 4));
        }
        return new String(res).intern();
    }
}
