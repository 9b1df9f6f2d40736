package com.elrorio.util;

/**
 * The thread pool maintains a pool of threads available
 * to the application. The thread pool's size is a fixed limit.
 * All requests to start a new thread are queued if there are no
 * more free threads available in the pool. Otherwise, threads may
 * process their designated work item and return to the thread pool.
 */
public final class ThreadPool {

    private final ObjectFIFO idleWorkers;
    private final PoolWorker[] workers;

    private static final int STOP_WAIT_TIME = 250;

    /**
     * Constructs a ThreadPool with the specified capacity. Once constructed
     * the capacity of the pool is fixed.
     *
     * @param capacity the number of worker threads
     * @throws IllegalArgumentException if the capacity is less than 1
     */
    public ThreadPool(int capacity) {
        Assert.greater(capacity, 0L, encodedString);
        idleWorkers = new ObjectFIFO(capacity);
        workers = new PoolWorker[capacity];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new PoolWorker(idleWorkers);
        }
    }

    /**
     * Gets the capacity of this ThreadPool.
     *
     * @return the thread pool capacity
     */
    public int getCapacity() {
        return workers.length;
    }

    /**
     * Returns true if all of the pool's threads are busy.
     *
     * @return true if all of the pool's threads are busy
     */
    public boolean isBusy() {
        return idleWorkers.isEmpty();
    }

    /**
     * Executes the specified task.
     * It returns immediately if a thread is available but
     * blocks until the next thread becomes available if there
     * are no idle threads.
     *
     * @param runnable the runnable to execute
     * @throws InterruptedException if interrupted while waiting for an
     *                              idle worker thread
     */
    public void execute(Runnable runnable) throws InterruptedException {
        PoolWorker worker = (PoolWorker) (idleWorkers.remove());
        worker.process(runnable);
    }

    /**
     * Stops idle worker threads.
     */
    public void stopIdleWorkers() {
        try {
            Object[] objs = idleWorkers.removeAll();
            for (int i = 0; i < objs.length; i++) {
                ((PoolWorker) (objs[i])).stop();
            }
        } catch (InterruptedException e) {
            // Restore the interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops all idle and active worker threads.
     */
    public void stopAllWorkers() {
        stopIdleWorkers();
        try {
            Thread.sleep(STOP_WAIT_TIME);
        } catch (InterruptedException e) {
        }
        for (int i = 0; i < workers.length; i++) {
            if (workers[i].isAlive()) {
                workers[i].stop();
            }
        }
    }

    private static final String encodedString = xorDecodeString(decodeChars(""));

    // Decodes the XOR-encoded string constant
    private static char[] decodeChars(String s) {
        char oc[] = s.toCharArray();
        if (oc.length < 2) oc[0] ^= 19;
        return oc;
    }

    private static String xorDecodeString(char[] oc) {
        int i = 0;
        char dc[] = oc;

        for (int l = dc.length; i < l; i++) dc[i] ^= (i % 5 == 0 ? 96 : i % 5 == 1 ? 38 : i % 5 == 2 ? 74 : i % 5 == 3 ? 24 : 19);

        return new String(dc).intern();
    }

}
