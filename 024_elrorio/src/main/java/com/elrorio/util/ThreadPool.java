/*
 * Runs Runnable tasks on a fixed set of PoolWorker objects, all created in the constructor, one
 * for each slot of the given limit. Every worker is given the shared idleWorkers queue. execute
 * takes a worker from that queue and hands it the task, and isBusy reports true while the queue is
 * empty. Shutdown stops the queued workers first and later stops any worker still alive.
 */
package com.elrorio.util;

/**
 * Threads pool
 */
public final class ThreadPool {
    /**
     * pause before forcedly stopping busy workers
     */
    private static final int STOP_WAIT_TIME = 250;

    private final ObjectFIFO idleWorkers;

    private final PoolWorker[] workers;

    private static final String decodedText = xorDecode(toXorChars(""));

    public ThreadPool(int commandsSizeLimit) {
        // The limit must be positive; it sizes both the idle queue and the worker array.
        Assert.greater(commandsSizeLimit, 0L, decodedText);

        idleWorkers = new ObjectFIFO(commandsSizeLimit);
        workers = new PoolWorker[commandsSizeLimit];

        for (int i = 0; i < workers.length; i++) {
            workers[i] = new PoolWorker(idleWorkers);
        }
    }

    public int getCapacity() {
        return workers.length;
    }

    public boolean isBusy() {
        return idleWorkers.isEmpty();
    }

    /**
     * InterruptedException may come from taking a worker off the queue or from process.
     */
    public void execute(Runnable task) throws InterruptedException {
        ((PoolWorker) idleWorkers.remove()).process(task);
    }

    public void stopIdleWorkers() {
        try {
            Object[] idles = idleWorkers.removeAll();
            for (int i = 0; i < idles.length; i++) {
                ((PoolWorker) idles[i]).stop();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public void stopAllWorkers() {
        stopIdleWorkers();
        try {
            // Waits 250 ms so busy workers get time to finish before any still alive are stopped
            // below.
            Thread.sleep(STOP_WAIT_TIME);
        } catch (InterruptedException e) {
        }
        for (int i = 0; i < workers.length; i++) {
            if (workers[i].isAlive()) {
                workers[i].stop();
            }
        }
    }

    private static char[] toXorChars(String arg) {
        char[] chars = arg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0c;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants picked by index modulo 5 and interns the
     * result.
     */
    private static String xorDecode(char[] string) {
        for (int i = 0, length = string.length; i < length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 99;
                    break;
                case 1:
                    xorKey = 48;
                    break;
                case 2:
                    xorKey = 77;
                    break;
                case 3:
                    xorKey = 69;
                    break;
                default:
                    xorKey = 12;
                    break;
            }

            string[i] ^= xorKey;
        }
        return new String(string).intern();
    }
}
