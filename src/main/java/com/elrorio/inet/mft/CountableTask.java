package com.elrorio.inet.mft;

/**
 * This interface represents a task that can be cancelled.
 */
public interface CountableTask extends Runnable {

    int getProgress();

    /**
     * Cancels the task.
     */
    void cancel();
}
