package com.elrorio.inet.filetransfer;

/**
 * <p>
 * A <code>RetryableTask</code> extends {@link Runnable} to allow
 * for canceling the task and reporting its progress.
 */
public interface RetryableTask extends Runnable {

    /**
     * <p>
     * Cancels the task.
     * </p>
     */
    void cancel();

    int getProgress();
}
