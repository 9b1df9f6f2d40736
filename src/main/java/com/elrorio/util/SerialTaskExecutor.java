package com.elrorio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serial Queue - ensures tasks are executed serial order.
 */
public class SerialTaskExecutor {
    private static final Time pollTimeout = Time.millis(100L);
    private final LinkedBlockingQueue<Runnable> queue;
    private final String name;
    private final Logger logger;

    // Task state
    private volatile boolean stopped;
    private volatile ExecutorService executor;

    private static final String[] messages;

    static {
        String[] decoded = new String[10];
        int index = 0;
        String input = "";
        int inputLength = "".length();
        char chunkSize = '\n';
        int inputIndex = -1;
        int seed = 46;
        boolean lastPart = false;
        while (true) {
            inputIndex++;
            char[] chunkChars = input.substring(inputIndex, inputIndex + chunkSize).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chunkChars[pos] = (char) (chunkChars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chunkChars.length);
            decoded[index++] = new String(chunkChars).intern();
            inputIndex += chunkSize;
            if (inputIndex < inputLength) {
                chunkSize = input.charAt(inputIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Second encoded part, decoded with another seed
            input = "";
            inputLength = "".length();
            chunkSize = '\u001a';
            inputIndex = -1;
            seed = 19;
            lastPart = true;
        }
        messages = decoded;
    }

    public SerialTaskExecutor(int capacity, String name, Logger logger) {
        queue = new LinkedBlockingQueue<Runnable>(capacity);
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public void enqueue(Runnable task) {
        if (!queue.offer(task)) {
            throw new IllegalStateException(messages[4]);
        }
    }

    public void clear() {
        queue.clear();
    }

    public void start() {
        stopped = false;
        executor = Executors.newSingleThreadExecutor(BaseThreadFactory.create(name));
        executor.submit(new WorkerLoop(this));
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(messages[2]);
        sb.append(queue.size());
        sb.append(messages[1]);
        sb.append(name);
        sb.append('\'');
        sb.append(messages[0]);
        sb.append(stopped);
        sb.append(messages[9]);
        sb.append(executor);
        sb.append('}');
        return sb.toString();
    }

    final void workerLoop() {
        logWorkerStart();
        while (!stopped) {
            Runnable task = takeTask();
            runTask(task);
        }
        shutdownExecutor();
        logWorkerStop();
    }

    private Runnable takeTask() {
        Runnable task;
        try {
            task = queue.poll(pollTimeout.value, pollTimeout.unit);
        } catch (InterruptedException e) {
            task = null;
        }
        return task;
    }

    private void runTask(Runnable task) {
        if (task == null) {
            return;
        }
        logTaskStart(task);
        try {
            task.run();
            logTaskEnd(task);
        } catch (Throwable e) {
            logTaskFailure(task, e);
        }
    }

    private void logWorkerStart() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[8] + this);
        }
    }

    private void logWorkerStop() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[7] + this);
        }
    }

    private void logTaskStart(Runnable task) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[6] + task);
        }
    }

    private void logTaskEnd(Runnable task) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[3] + task);
        }
    }

    private void logTaskFailure(Runnable task, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[5] + task, e);
        }
    }

    private void shutdownExecutor() {
        executor.shutdown();
        executor = null;
    }
}
