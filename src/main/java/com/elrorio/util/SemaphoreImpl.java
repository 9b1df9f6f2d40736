package com.elrorio.util;

/**
 * A semaphore implementation.
 */
public class SemaphoreImpl {
    private int value;
    /**
     * Acquires the lock.
     */
    public synchronized void accure() {
        value++;
    }
    /**
     * Releases the lock.
     */
    public synchronized void release() {
        value--;
        if (value < 0) {
            value = 0;
        }
        notifyAll();
    }
    /**
     * Waits until lock is released from all of its clients.
     */
    public synchronized void waitUntilReleased() {
        while (value > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
            	// Do nothing
            }
        }
    }

}
