package com.elrorio.util;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class RetryCallable<T> implements Callable<T> {

    private final Callable<T> task;
    private final Time delay;
    private final int retries;
    private boolean succeeded;
    private int attempts;
    private T result;
    private volatile boolean cancelled;
    private Exception lastException;
    private static final String[] strings;
    
    static {
        String[] allStrings = new String[10];
        int count = decode("", '\u001b', 55, allStrings, 0);
        decode("", '\u0012', 83, allStrings, count);
        strings = allStrings;
    }

    // Decodes the length-prefixed chunks of data with the given key into target, starting at index count.
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
	
    public static <T> T callWithRetry(Callable<T> task, long delay, int retries) throws Exception {
        return new RetryCallable<T>(task, delay, retries).call();
    }

    public RetryCallable(Callable<T> task, long delay, int retries) {
        Assert.notNull(task);
        this.task = task;
        Assert.greaterOrEqual(delay, 0L, strings[0]);
        this.delay = Time.millis(delay);
        Assert.greater(retries, 0L, strings[5]);
        this.retries = retries;
    }

    @Override
    public T call() throws Exception {
        reset();
        while (canContinue()) {
            if (attempts > 0) {
                delay.sleepSafe();
            }
            attempt();
        }
        checkCancelled();
        throwFailure();
        return result;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder
                .append(strings[6]).append(task)
                .append(strings[8]).append(delay)
                .append(strings[7]).append(retries)
                .append(strings[9]).append(succeeded)
                .append(strings[4]).append(attempts)
                .append(strings[1]).append(result)
                .append(strings[2]).append(cancelled)
                .append(strings[3]).append(lastException)
                .append('}')
                .toString();
    }

    private void reset() {
        succeeded = false;
        attempts = 0;
        result = null;
        lastException = null;
    }

    private boolean canContinue() {
        return !succeeded && attempts < retries && !cancelled;
    }

    private void attempt() throws Exception {
        try {
            result = task.call();
            succeeded = true;
        }
        catch (Exception e) {
            lastException = e;
            attempts++;
        }
    }

    private void checkCancelled() {
        if (!succeeded && cancelled) {
            throw new CancellationException();
        }
    }

    private void throwFailure() throws Exception {
        if (!succeeded && lastException != null) {
            throw lastException;
        }
    }

}
