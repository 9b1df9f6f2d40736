package com.elrorio.util;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * A decorator for {@code Callable} interface that retries failed calls i.e. when the delegate's {@code call()} method
 * throws an exception.
 * <p>
 * Create an instance by choosing {@link #RetryingCallable(Callable, long, int) constructor} or simply static utility
 * method {@link #run(Callable, long, int) run}.
 * <p>
 * After an instance is created, it is invoked by means of {@link #call()} method. When {@link #call()} completes, final
 * result is the value produced by the underlying (delegate) {@code Callable}. If all attempts have failed, the last
 * exception is thrown; if {@link #cancel()} was called before a successful attempt, a new instance of
 * {@code CancellationException} is thrown.
 * <p>
 * Delay between two consecutive attempts is provided at an instance creation time. The {@link #call()} invocation blocks
 * until all attempts have finished or has called {@link #cancel()}. Calling {@link #call()} multiple times will reset
 * initial state i.e. internal attempts counter and result. Calling {@link #cancel()} will prevent execution of all
 * subsequent {@link #call()} invocations.
 *
 * @param <T> the result type of {@link #call()} method
 */
public class RetryingCallable<T> implements Callable<T> {

    private final Callable<T> delegate;
    private final long retryDelay;
    private final int maxAttempts;

    private boolean completed;
    private int attempts;
    private T result;
    private volatile boolean cancelled;
    private Exception lastError;
    private static final String[] STRINGS;

    // Decodes the string constants used by this class.
    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0012';
        int key = 44;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\b';
            key = 18;
            position = -1;
        }
        STRINGS = strings;
    }

    /**
     * Executes continual calls to the given underlying {@code Callable} until it succeeds or the given number of
     * attempts has been exhausted.
     *
     * @param delegate      {@code Callable} to execute
     * @param retryDelay    delay between retries, must be equal or greater than {@code 0}
     * @param maxRetryCount maximum number of attempts, must be greater than {@code 0}
     * @param <T>           return type
     * @return value returned by {@code delegate.call()}
     * @throws Exception thrown by {@code delegate.call()} if last retry call failed
     */
    public static <T> T run(Callable<T> delegate, long retryDelay, int maxRetryCount) throws Exception {
        return new RetryingCallable<T>(delegate, retryDelay, maxRetryCount).call();
    }

    /**
     * The most generic constructor that sets all parameters of this instance at once.
     *
     * @param delegate      {@code Callable} to execute
     * @param retryDelay    delay between retries, must be equal or greater than {@code 0}
     * @param maxRetryCount maximum number of attempts, must be greater than {@code 0}
     */
    public RetryingCallable(Callable<T> delegate, long retryDelay, int maxRetryCount) {
        Assert.notNull(delegate);
        this.delegate = delegate;
        Assert.greaterOrEqual(retryDelay, 0L, STRINGS[4]);
        this.retryDelay = retryDelay;
        Assert.greater(maxRetryCount, 0L, STRINGS[6]);
        this.maxAttempts = maxRetryCount;
    }

    @Override
    public T call() throws Exception {
        reset();
        while (shouldAttempt()) {
            attempt();
        }
        checkCancelled();
        rethrowFailure();
        return result;
    }

    /**
     * Cancels execution.
     */
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public String toString() {
        return STRINGS[0] + delegate + STRINGS[9] + retryDelay + STRINGS[2] + maxAttempts + STRINGS[7] +
            completed + STRINGS[3] + attempts + STRINGS[5] + result + STRINGS[1] + cancelled + STRINGS[8] + lastError + '}';
    }

    private void reset() {
        this.completed = false;
        this.attempts = 0;
        this.result = null;
        this.lastError = null;
    }

    private boolean shouldAttempt() {
        if (completed) return false;
        if (attempts >= maxAttempts) return false;
        if (cancelled) return false;
        return true;
    }

    private void attempt() throws Exception {
        try {
            this.result = delegate.call();
            this.completed = true;
        } catch (Exception e) {
            recordFailure(e);
        }
    }

    private void recordFailure(Exception error) throws Exception {
        this.lastError = error;
        attempts += 1;
        pause();
    }

    private void pause() {
        new Deadline(retryDelay).await();
    }

    private void checkCancelled() {
        if (completed) return;
        if (cancelled) throw new CancellationException();
    }

    private void rethrowFailure() throws Exception {
        if (completed) return;
        if (lastError == null) return;
        throw lastError;
    }

}
