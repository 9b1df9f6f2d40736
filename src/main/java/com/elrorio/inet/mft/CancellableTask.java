package com.elrorio.inet.mft;

/**
 * This interface represents a task that can be cancelled.
 */
public interface CancellableTask extends Runnable {

    /**
     * Cancels the task.
     */
    void cancel();
}
