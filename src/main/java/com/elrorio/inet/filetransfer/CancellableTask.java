package com.elrorio.inet.filetransfer;

/**
 * <p>
 * A <code>CancellableTask</code> extends {@link Runnable} to allow
 * for canceling the task.
 */
public interface CancellableTask extends Runnable {

    /**
     * <p>
     * Cancels the task.
     * </p>
     */
    void cancel();
}
