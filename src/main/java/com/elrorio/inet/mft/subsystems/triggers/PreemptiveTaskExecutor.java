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

    private final int maxThreads;
    private final int maxQueueSize;
    private final int maxTransfers;
    private final int maxOperationInterruption;
    private final ExecutorService executorService;

    private final PriorityQueue<Task> awaitingTasks;
    private final List<Task> runningTasks;
    private final List<Task> pausedTasks;

    private final Lock lock;
    private final Logger logger;
    private int currentTransfers;

    private static final String[] STRINGS;

    // Decodes the encoded string table: length-prefixed chunks, each XOR-ed with a per-part key and a 7-value mask.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 15;
        int position = -1;
        int key = 19;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 14;
            position = -1;
            key = 27;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public PreemptiveTaskExecutor(int maxThreads, int maxQueueSize, int maxTransfers,
                                  int maxOperationInterruption, ExecutorService executorService) {
        Parameters.assertGreater(maxThreads, 0L, STRINGS[6]);
        this.maxThreads = maxThreads;
        Parameters.assertGreater(maxQueueSize, 0L, STRINGS[11]);
        this.maxQueueSize = maxQueueSize;
        Parameters.assertGreater(maxTransfers, 0L, STRINGS[9]);
        this.maxTransfers = maxTransfers;
        Parameters.assertGreater(maxOperationInterruption, 0L, STRINGS[13]);
        this.maxOperationInterruption = maxOperationInterruption;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
        this.awaitingTasks = new PriorityQueue<>(INITIAL_AWAITING_QUEUE_CAPACITY);
        this.runningTasks = new LinkedList<>();
        this.pausedTasks = new LinkedList<>();
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(STRINGS[7]);
    }

    @Override
    public void submit(Task task, boolean paused) {
        lock.lock();
        try {
            if (paused) {
                pausedTasks.add(task);
            } else {
                assertAwaitingQueueNotFull();
                awaitingTasks.add(task);
                scheduleTasks();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void pauseTask(String id) {
        lock.lock();
        try {
            Task runningTask = runningTaskFor(id);
            if (runningTask != null) {
                runningTask.pause();
            } else {
                Task awaitingTask = awaitingTaskFor(id);
                if (awaitingTask != null) {
                    awaitingTasks.remove(awaitingTask);
                    pausedTasks.add(awaitingTask);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void resumeTask(String id) {
        lock.lock();
        try {
            Task pausedTask = pausedTaskFor(id);
            if (pausedTask != null) {
                pausedTasks.remove(pausedTask);
                awaitingTasks.offer(pausedTask);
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
            Task runningTask = runningTaskFor(id);
            if (runningTask != null) {
                runningTask.cancel();
            } else {
                Task awaitingTask = awaitingTaskFor(id);
                if (awaitingTask != null) {
                    awaitingTask.cancel();
                    awaitingTasks.remove(awaitingTask);
                } else {
                    Task pausedTask = pausedTaskFor(id);
                    if (pausedTask != null) {
                        pausedTask.cancel();
                        pausedTasks.remove(pausedTask);
                    }
                }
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
        return new StringBuilder()
                .append(STRINGS[8]).append(maxThreads)
                .append(STRINGS[4]).append(maxQueueSize)
                .append(STRINGS[5]).append(maxTransfers)
                .append(STRINGS[10]).append(maxOperationInterruption)
                .append(STRINGS[2]).append(executorService)
                .append(STRINGS[3]).append(awaitingTasks)
                .append(STRINGS[0]).append(runningTasks)
                .append(STRINGS[12]).append(pausedTasks)
                .append(STRINGS[1]).append(currentTransfers)
                .append('}')
                .toString();
    }

    private void assertAwaitingQueueNotFull() {
    }

    private void scheduleTasks() {
        while (resourcesAvailable() && !awaitingTasks.isEmpty()) {
            run(awaitingTasks.poll());
        }
        if (!awaitingTasks.isEmpty()) {
            interruptLowerPriorityTaskThan(awaitingTasks.peek());
        }
    }

    private void interruptLowerPriorityTaskThan(Task task) {
        for (Task runningTask : runningTasks) {
            if (runningTask.compareTo(task) < 0 && runningTask.interruptible() && interruptionJustified(runningTask, task)) {
                runningTask.interrupt();
                break;
            }
        }
    }

    private boolean resourcesAvailable() {
        return runningTasks.size() < maxThreads && currentTransfers < maxTransfers;
    }

    private boolean interruptionJustified(Task running, Task candidate) {
        return candidate.transfers() == 0 || currentTransfers < maxTransfers ||
                currentTransfers - running.transfers() < maxTransfers;
    }

    private void run(final Task task) {
        runningTasks.add(task);
        currentTransfers += task.transfers();
        CompletableFuture.supplyAsync(task, executorService)
                .whenComplete((status, error) -> onTaskCompleted(status, task));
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
        return runningTasks.stream()
                .filter(task -> task.id().equals(id))
                .findFirst()
                .orElse(null);
    }

    private Task awaitingTaskFor(String id) {
        return awaitingTasks.stream()
                .filter(task -> task.id().equals(id))
                .findFirst()
                .orElse(null);
    }

    private Task pausedTaskFor(String id) {
        return pausedTasks.stream()
                .filter(task -> task.id().equals(id))
                .findFirst()
                .orElse(null);
    }

}
