package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Parameters;

import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class PreemptiveTaskExecutor implements TaskExecutor {

    private static final int INITIAL_AWAITING_QUEUE_CAPACITY = 1000;

    private final int maxThreads, maxQueueSize, maxTransfers, maxOperationInterruption;
    private final ExecutorService executorService;
    private final PriorityQueue<Task> awaitingTasks;
    private final List<Task> runningTasks, pausedTasks;
    private final Lock lock;
    private final Logger logger;
    private int currentTransfers;

    private static final String[] MESSAGES;

    // Decodes the string table from two length-prefixed encoded blobs.
    static {
        String[] strings = new String[14];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 51;
        boolean secondBlob = false;
        while (true) {
            offset++;
            String chunk = blob.substring(offset, offset + chunkLength);
            strings[count++] = decode(chunk, key);
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            key = 119;
        }
        MESSAGES = strings;
    }

    public PreemptiveTaskExecutor(int maxThreads, int maxQueueSize, int maxTransfers, int maxOperationInterruption, ExecutorService executorService) {
        Parameters.assertGreater(maxThreads, 0L, MESSAGES[11]);
        this.maxThreads = maxThreads;
        Parameters.assertGreater(maxQueueSize, 0L, MESSAGES[13]);
        this.maxQueueSize = maxQueueSize;
        Parameters.assertGreater(maxTransfers, 0L, MESSAGES[8]);
        this.maxTransfers = maxTransfers;
        Parameters.assertGreater(maxOperationInterruption, 0L, MESSAGES[2]);
        this.maxOperationInterruption = maxOperationInterruption;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
        awaitingTasks = new PriorityQueue<>(INITIAL_AWAITING_QUEUE_CAPACITY);
        runningTasks = new LinkedList<>();
        pausedTasks = new LinkedList<>();
        lock = new ReentrantLock();
        logger = Logger.getLogger(MESSAGES[5]);
    }

    @Override
    public void submit(Task task, boolean paused) {
        lock.lock();
        try {
            if (paused) {
                pausedTasks.add(task);
                return;
            }
            assertAwaitingQueueNotFull();
            awaitingTasks.add(task);
            scheduleTasks();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void pauseTask(String id) {
        lock.lock();
        try {
            Task task = runningTaskFor(id);
            if (task != null) {
                task.pause();
                return;
            }
            task = awaitingTaskFor(id);
            if (task != null) {
                awaitingTasks.remove(task);
                pausedTasks.add(task);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void resumeTask(String id) {
        lock.lock();
        try {
            Task task = pausedTaskFor(id);
            if (task != null) {
                pausedTasks.remove(task);
                awaitingTasks.offer(task);
                scheduleTasks();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void cancelTask(String id) {
        lock.lock();
        try {
            Task task = runningTaskFor(id);
            if (task != null) {
                task.cancel();
                return;
            }
            task = awaitingTaskFor(id);
            if (task != null) {
                task.cancel();
                awaitingTasks.remove(task);
                return;
            }
            task = pausedTaskFor(id);
            if (task != null) {
                task.cancel();
                pausedTasks.remove(task);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void shutdown() {
        executorService.shutdownNow();
    }

    @Override
    public String toString() {
        return MESSAGES[10] + maxThreads + MESSAGES[12] + maxQueueSize + MESSAGES[6] + maxTransfers +
                MESSAGES[0] + maxOperationInterruption + MESSAGES[3] + executorService +
                MESSAGES[4] + awaitingTasks + MESSAGES[7] + runningTasks + MESSAGES[1] + pausedTasks +
                MESSAGES[9] + currentTransfers +
                '}';
    }

    private void assertAwaitingQueueNotFull() {
    }

    private void scheduleTasks() {
        while (resourcesAvailable() && !awaitingTasks.isEmpty()) {
            run(awaitingTasks.poll());
        }
        if (!awaitingTasks.isEmpty()) interruptLowerPriorityTaskThan(awaitingTasks.peek());
    }

    private void interruptLowerPriorityTaskThan(Task task) {
        for (Task runningTask : this.runningTasks) {
            if (runningTask.compareTo(task) < 0 && runningTask.interruptible() && interruptionJustified(runningTask, task)) {
                runningTask.interrupt();
            }
        }
    }

    private boolean resourcesAvailable() {
        return runningTasks.size() < maxThreads && currentTransfers < maxTransfers;
    }

    private boolean interruptionJustified(Task runningTask, Task awaitingTask) {
        return awaitingTask.transfers() == 0 || currentTransfers < maxTransfers || currentTransfers - runningTask.transfers() < maxTransfers;
    }

    private void run(Task task) {
        CompletableFuture.supplyAsync(task, executorService).whenComplete((status, throwable) -> onTaskCompleted(status, task));
    }

    private void onTaskCompleted(Task.Status status, Task task) {
        lock.lock();
        try {
            runningTasks.remove(task);
            currentTransfers -= task.transfers();
            switch (status) {
                case INTERRUPTED:
                    awaitingTasks.offer(task);
                    break;
                case PAUSED:
                    pausedTasks.add(task);
                    break;
                default:
                    break;
            }
            scheduleTasks();
        } finally {
            lock.unlock();
        }
    }

    private Task runningTaskFor(String id) {
        return runningTasks.stream().filter(i -> i.id().equals(id)).findFirst().orElse(null);
    }

    private Task awaitingTaskFor(String id) {
        return awaitingTasks.stream().filter(i -> i.id().equals(id)).findFirst().orElse(null);
    }

    private Task pausedTaskFor(String id) {
        return pausedTasks.stream().filter(i -> i.id().equals(id)).findFirst().orElse(null);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
