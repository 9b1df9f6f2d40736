package com.elrorio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A queue of runnables that are executed in the same order in which they are added.
 *
 */
public class SerialExecutor {

    private final LinkedBlockingQueue<Runnable> queue;

    private final String threadName;
    private final AtomicBoolean shutdown;
    private final AtomicReference<ExecutorService> executor;

    private final Logger logger;

    public SerialExecutor(int capacity, String threadName, Logger logger) {
        this.queue = new LinkedBlockingQueue<Runnable>(capacity);

        Parameters.assertNotNull(threadName);
        this.threadName = threadName;
        this.shutdown = new AtomicBoolean(false);
        this.executor = new AtomicReference<ExecutorService>();

        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public void enqueue(Runnable runnable) {
        if (!queue.offer(runnable)) {
            throw new IllegalStateException(messages[1]);
        }
    }

    public void clear() {
        queue.clear();
    }

    public void start() {
        shutdown.set(false);
        executor.set(Executors.newSingleThreadExecutor(NamedThreadFactory2.daemonFactory(threadName)));
        executor.get().submit((Runnable) this::processQueue);
    }

    public void stop() {
        shutdown.set(true);
    }

    @Override
    public String toString() {
        return messages[3] + queue.size() +
                messages[5] + threadName + '\'' +
                messages[0] + shutdown +
                messages[4] + executor +
                '}';
    }

    /* Message-Related -----------------------------------------------------------------------------------------------------*/
    private static final Time idleTimeout;

    private static final String[] messages;

    // decodes the packed messages from two blocks, then sets the idle timeout
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 10;
        int offset = -1;
        int mask = 37;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 48;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (mask ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 17;
            offset = -1;
            mask = 97;
            lastBlock = true;
        }
        messages = decoded;
        idleTimeout = Time.millis(100);
    }

    /* End Message-Related -------------------------------------------------------------------------------------------------*/

    private void processQueue() {
        String[] temp2 = StreamUtils.getStringTable();
        logStart();
        for (;;) {
            if (shutdown.get()) {
                terminateExecutor();
                break;
            }

            Runnable runnable = pollTask();
            runTask(runnable);
            if (temp2 == null) {
                return;
            }
        }

        logStop();
    }

    private Runnable pollTask() {
        Runnable poll = null;
        try {
            // times out so the loop can check the shutdown flag
            poll = queue.poll(idleTimeout.value, idleTimeout.unit);

        } catch (InterruptedException e) {
            // ignore and stay in the loop
        }

        return poll;
    }

    private void runTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        logBeforeRun(runnable);

        try {
            runnable.run();

            logAfterRun(runnable);

        } catch (Throwable t) {
            logFailure(runnable, t);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[2] + this);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[6] + this);
        }
    }

    private void logBeforeRun(Runnable runnable) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[8] + runnable);
        }
    }

    private void logAfterRun(Runnable runnable) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[9] + runnable);
        }
    }

    private void logFailure(Runnable runnable, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[7] + runnable, t);
        }
    }

    private void terminateExecutor() {
        executor.getAndSet(null).shutdown();
    }
}
