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

    private final static int INITIAL_AWAITING_QUEUE_CAPACITY = 1000;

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

    // Decodes the packed message strings used by this class.
    static {
        String[] strings = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001d';
        int index = -1;
        int key = 119;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u001d';
            index = -1;
            key = 82;
        }
        STRINGS = strings;
    }

    public PreemptiveTaskExecutor(int maxThreads,
                                  int maxQueueSize,
                                  int maxTransfers,
                                  int maxOperationInterruption,
                                  ExecutorService executorService) {
        Parameters.assertGreater(maxThreads, 0L, STRINGS[9]);
        this.maxThreads = maxThreads;

        Parameters.assertGreater(maxQueueSize, 0L, STRINGS[13]);
        this.maxQueueSize = maxQueueSize;

        Parameters.assertGreater(maxTransfers, 0L, STRINGS[12]);
        this.maxTransfers = maxTransfers;

        Parameters.assertGreater(maxOperationInterruption, 0L, STRINGS[0]);
        this.maxOperationInterruption = maxOperationInterruption;


        Parameters.assertNotNull(executorService);
        this.executorService = executorService;

        this.awaitingTasks = new PriorityQueue<>(INITIAL_AWAITING_QUEUE_CAPACITY);
        this.runningTasks = new LinkedList<>();
        this.pausedTasks = new LinkedList<>();
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(STRINGS[3]);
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
            Task runningTask = runningTaskFor(id);
            if (runningTask != null) {
                runningTask.cancel();
                return;
            }
            Task awaitingTask = awaitingTaskFor(id);
            if (awaitingTask != null) {
                awaitingTask.cancel();
                awaitingTasks.remove(awaitingTask);
                return;
            }
            Task pausedTask = pausedTaskFor(id);
            if (pausedTask != null) {
                pausedTask.cancel();
                pausedTasks.remove(pausedTask);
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
        return STRINGS[1] + maxThreads +
               STRINGS[8] + maxQueueSize +
               STRINGS[11] + maxTransfers +
               STRINGS[4] + maxOperationInterruption +
               STRINGS[7] + executorService +
               STRINGS[10] + awaitingTasks +
               STRINGS[2] + runningTasks +
               STRINGS[5] + pausedTasks +
               STRINGS[6] + currentTransfers +
               '}';
    }

    private void assertAwaitingQueueNotFull() {
    }

    private void scheduleTasks() {
        while (resourcesAvailable() && (!awaitingTasks.isEmpty())) {
            run(awaitingTasks.poll());
        }
        if (!awaitingTasks.isEmpty()) {
            interruptLowerPriorityTaskThan(awaitingTasks.peek());
        }
    }

    private void interruptLowerPriorityTaskThan(Task awaiting) {
        for(Task running : runningTasks) {
            if(running.compareTo(awaiting) < 0 && running.interruptible() && interruptionJustified(running, awaiting)) {
                running.interrupt();
            }
        }
    }

    private boolean resourcesAvailable() {
        return runningTasks.size() < maxThreads && currentTransfers < maxTransfers;
    }

    private boolean interruptionJustified(Task running, Task awaiting) {
        return awaiting.transfers() == 0 || (currentTransfers < maxTransfers) || (currentTransfers - running.transfers() < maxTransfers);
    }

    private void run(Task task) {
        runningTasks.add(task);
        CompletableFuture.supplyAsync(task, executorService).whenComplete((status, e) -> onTaskCompleted(status, task));
    }

    private void onTaskCompleted(Task.Status status, Task task) {
        lock.lock();
        try {
            runningTasks.remove(task);
            currentTransfers -= task.transfers();
            switch (status) {
                case PAUSED:
                    pausedTasks.add(task);
                    break;
                case INTERRUPTED:
                    awaitingTasks.offer(task);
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
                .filter(p -> p.id().equals(id))
                .findFirst().orElse(null);
    }

    private Task awaitingTaskFor(String id) {
        return awaitingTasks.stream()
                .filter(p -> p.id().equals(id))
                .findFirst().orElse(null);
    }

    private Task pausedTaskFor(String id) {
        return pausedTasks.stream()
                .filter(p -> p.id().equals(id))
                .findFirst().orElse(null);
    }

}
