package com.elrorio.inet.filetransfer;

/**
 * <p>
 * A <code>ProgressTask</code> extends {@link Runnable} to allow
 * for reporting the progress of the task and canceling it.
 */
public interface ProgressTask extends Runnable {

    /**
     * <p>
     * Gets the progress of the task.
     * </p>
     *
     * @return progress information.
     */
    int getProgress();

    /**
     * <p>
     * Cancels the task.
     * </p>
     */
    void cancel();
}
