/*
 * Runs tasks on a fixed set of PoolWorker objects that all share one ObjectFIFO of idle workers,
 * sized to the pool. execute removes a worker from that queue and hands it the task, propagating
 * any InterruptedException from the removal. isBusy reports true whenever the queue holds no
 * worker. Shutdown stops the queued workers first and then any that are still alive.
 */
package com.elrorio.util;

public final class ThreadPool {

    private static final String message;
    private final ObjectFIFO idleWorkers;
    private final PoolWorker[] workers;

    static {
        message = decodeString(charsOf(""));
    }

    public ThreadPool(int numWorkers) {
        // A pool needs at least one worker; the decoded message goes to the assertion.
        Assert.greater(numWorkers, 0L, message);

        // The capacity equals the worker count, so every worker can sit in the queue at once.
        idleWorkers = new ObjectFIFO(numWorkers);
        workers = new PoolWorker[numWorkers];
        for (int i = 0; i < workers.length; ++i)
            workers[i] = new PoolWorker(idleWorkers);
    }

    public int getCapacity() {
        return workers.length;
    }

    public boolean isBusy() {
        return idleWorkers.isEmpty();
    }

    public void execute(Runnable task) throws InterruptedException {
        PoolWorker worker = (PoolWorker) idleWorkers.remove();
        worker.process(task);
    }

    public void stopIdleWorkers() {
        try {
            // removeAll empties the queue; workers currently running a task are not in it, so only
            // idle ones are stopped here. An interrupt is re-asserted on the current thread for
            // callers to see.
            Object[] idle = idleWorkers.removeAll();
            for (int i = 0; i < idle.length; ++i)
                ((PoolWorker) idle[i]).stop();
        }
        catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    private static final int STOP_WAIT_TIME = 250;

    /**
     * The 250 ms pause lets busy workers finish before the loop stops every worker still alive.
     */
    public void stopAllWorkers() {
        stopIdleWorkers();
        try {
            Thread.sleep(STOP_WAIT_TIME);
        }
        catch (InterruptedException ignored) {
        }
        for (int i = 0; i < workers.length; ++i)
            if (workers[i].isAlive())
                workers[i].stop();
    }

    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1f;
        return chars;
    }

    /**
     * Same in-place scheme as the other classes: the XOR constant is picked by i % 5 and the
     * result is interned.
     */
    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 0x4a;
                break;
            case 1:
                src[i] ^= 0xf;
                break;
            case 2:
                src[i] ^= 0x3a;
                break;
            case 3:
                src[i] ^= 0x58;
                break;
            default:
                src[i] ^= 0x1f;
                break;
            }
        }
        return new String(src).intern();
    }

}
