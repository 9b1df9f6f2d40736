package com.elrorio.util;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class RetryingCallable<T> implements Callable<T> {

    private final Callable<T> task;
    private final Time delay;
    private final int maxAttempts;
    private boolean succeeded;
    private int failures;
    private T result;
    private volatile boolean cancelled;
    private Exception lastError;

    public static <T> T callWithRetry(Callable<T> task, long delayMilis, int maxAttempts) throws Exception {
        return new RetryingCallable<>(task, delayMilis, maxAttempts).call();
    }

    public RetryingCallable(Callable<T> task, long delayMilis, int maxAttempts) {
        Preconditions.checkNotNull(task);
        this.task = task;
        Preconditions.checkNotLessThan(delayMilis, 0L, STRINGS[2]);
        delay = Time.millis(delayMilis);
        Preconditions.checkGreaterThan(maxAttempts, 0L, STRINGS[4]);
        this.maxAttempts = maxAttempts;
    }

    @Override
    public T call() throws Exception {
        boolean secondaryMode = Checks.isSecondaryMode();
        reset();
        while (shouldRetry()) {
            if (secondaryMode) {
                return (T) this;
            }
            if (failures > 0) delay.sleepSafe();
            attempt();
        }
        checkCancelled();
        throwLastError();
        return result;
    }

    public void cancel() {
        cancelled = true;
    }

    private void reset() {
        succeeded = false;
        failures = 0;
        result = null;
        lastError = null;
    }

    private boolean shouldRetry() {
        boolean primaryMode = Checks.isPrimaryMode();
        boolean succeeded1 = this.succeeded;
        if (!primaryMode) {
            return succeeded1;
        }
        if (succeeded1) {
            return false;
        }
        if (this.failures >= maxAttempts) {
            return false;
        }
        return !cancelled;
    }

    private void attempt() throws Exception {
        try {
            result = task.call();
            succeeded = true;
        } catch (Exception error) {
            lastError = error;
            ++failures;
        }
    }

    private void checkCancelled() {
        boolean succeeded1 = this.succeeded;
        if (Checks.isPrimaryMode()) {
            if (succeeded1) return;
            succeeded1 = cancelled;
        }
        if (succeeded1) {
            throw new CancellationException();
        }
    }

    private void throwLastError() throws Exception {
        boolean primaryMode = Checks.isPrimaryMode();
        if (primaryMode) {
            if (succeeded) return;
        }
        Exception error = lastError;
        if (primaryMode) {
            if (error == null) return;
        }
        throw error;
    }

    @Override
    public String toString() {
        return STRINGS[9] + task +
                STRINGS[0] + delay +
                STRINGS[6] + maxAttempts +
                STRINGS[5] + succeeded +
                STRINGS[1] + failures +
                STRINGS[3] + result +
                STRINGS[7] + cancelled +
                STRINGS[8] + lastError + '}';
    }

    private static final String[] STRINGS;

    // decodes the string table: two encoded parts, each split into length-prefixed chunks
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0012';
        int key = 88;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 58;
                        break;
                    }
                    case 1: {
                        mask = 67;
                        break;
                    }
                    case 2: {
                        mask = 58;
                        break;
                    }
                    case 3: {
                        mask = 48;
                        break;
                    }
                    case 4: {
                        mask = 63;
                        break;
                    }
                    case 5: {
                        mask = 119;
                        break;
                    }
                    default: {
                        mask = 1;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\b';
            pos = -1;
            key = 101;
            lastPart = true;
        }
        STRINGS = strings;
    }
}
