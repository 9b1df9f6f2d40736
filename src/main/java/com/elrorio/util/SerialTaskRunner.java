package com.elrorio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SerialTaskRunner {

    private static final Time TIMEOUT = Time.millis(100L);

    private final LinkedBlockingQueue<Runnable> queue;
    private final String name;
    private volatile boolean stopRequested;
    private final Logger logger;
    private volatile ExecutorService executor;
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String source = "";
        int length = source.length();
        int chunkLength = 26;
        int index = -1;
        int mask = 92;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = source.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 58;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (mask ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = source.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second encoded block uses its own chunk length and mask.
            source = "";
            length = source.length();
            chunkLength = 23;
            index = -1;
            mask = 126;
            secondPart = true;
        }
        MESSAGES = decoded;
    }

    public SerialTaskRunner(int capacity, String name, Logger logger) {
        queue = new LinkedBlockingQueue<>(capacity);
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public void enqueue(Runnable command) throws IllegalStateException {
        if (!queue.offer(command)) {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    public void clear() {
        queue.clear();
    }

    public void start() {
        stopRequested = false;
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(name));
        executor.submit(this::runLoop);
    }

    public void stop() {
        stopRequested = true;
    }

    @Override
    public String toString() {
        return MESSAGES[9] + queue.size() +
                MESSAGES[5] + name + '\'' +
                MESSAGES[4] + stopRequested +
                MESSAGES[3] + executor +
                '}';
    }

    private void runLoop() {
        boolean disabled = Assert.isDisabled();
        logStart();
        while (!this.stopRequested) {
            Runnable command = pollTask();
            runTask(command);
            if (disabled) {
                return;
            }
        }

        this.shutdownExecutor();
        this.logStop();
    }

    private Runnable pollTask() {
        try {
            return queue.poll(TIMEOUT.value, TIMEOUT.unit);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private void runTask(Runnable command) throws IllegalStateException {
        if (command != null) {
            logBeforeRun(command);

            try {
                command.run();
                logAfterRun(command);
            } catch (Throwable ex) {
                logFailure(command, ex);
            }
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, MESSAGES[7] + (Object)this);
        }

    }

    private void logStop() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, MESSAGES[0] + (Object)this);
        }

    }

    private void logBeforeRun(Runnable command) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, MESSAGES[6] + command);
        }

    }

    private void logAfterRun(Runnable command) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, MESSAGES[2] + command);
        }

    }

    private void logFailure(Runnable command, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[8] + command, ex);
        }

    }

    private void shutdownExecutor() {
        executor.shutdown();
        executor = null;
    }
}
