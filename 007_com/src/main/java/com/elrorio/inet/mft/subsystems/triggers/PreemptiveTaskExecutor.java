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

    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        outer: while (true) {
            int key = 35;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitAfter = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            key = 55;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int keyMask = keyValue;
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 74;
                                break;
                            case 1:
                                salt = 109;
                                break;
                            case 2:
                                salt = 76;
                                break;
                            case 3:
                                salt = 8;
                                break;
                            case 4:
                                salt = 84;
                                break;
                            case 5:
                                salt = 7;
                                break;
                            default:
                                salt = 53;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (keyMask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public PreemptiveTaskExecutor(int maxThreads,
                                  int maxQueueSize,
                                  int maxTransfers,
                                  int maxOperationInterruption,
                                  ExecutorService executorService) {
        
        Parameters.assertGreater(maxThreads, 0L, STRINGS[2]);
        this.maxThreads = maxThreads;
        Parameters.assertGreater(maxQueueSize, 0L, STRINGS[8]);
        this.maxQueueSize = maxQueueSize;
        Parameters.assertGreater(maxTransfers, 0L, STRINGS[3]);
        this.maxTransfers = maxTransfers;
        Parameters.assertGreater(maxOperationInterruption, 0L, STRINGS[5]);
        this.maxOperationInterruption = maxOperationInterruption;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
        this.awaitingTasks = new PriorityQueue<>(INITIAL_AWAITING_QUEUE_CAPACITY);
        this.runningTasks = new LinkedList<>();
        this.pausedTasks = new LinkedList<>();
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(STRINGS[13]);
        
    }

    @Override
    public void submit(Task task, boolean pause) {
        lock.lock();
        try {

            if (pause) {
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
    public void pauseTask(String taskId) {
        lock.lock();
        try {
            Task task = runningTaskFor(taskId);
            if (task != null) {
                task.pause();
                return;
            }

            task = awaitingTaskFor(taskId);
            if (task != null) {
                awaitingTasks.remove(task);
                pausedTasks.add(task);
            }

        } finally {
            lock.unlock();
        }
    }

    @Override
    public void resumeTask(String taskId) {
        lock.lock();
        try {
            Task task = pausedTaskFor(taskId);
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
    public void cancelTask(String taskId) {
        lock.lock();
        try {

            Task task = runningTaskFor(taskId);
            if (task != null) {
                task.cancel();
                return;
            }

            task = awaitingTaskFor(taskId);
            if (task != null) {
                task.cancel();
                awaitingTasks.remove(task);
                return;
            }

            task = pausedTaskFor(taskId);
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
        return STRINGS[0] + maxThreads +
                STRINGS[7] + maxQueueSize +
                STRINGS[11] + maxTransfers +
                STRINGS[6] + maxOperationInterruption +
                STRINGS[9] + executorService +
                STRINGS[1] + awaitingTasks +
                STRINGS[4] + runningTasks +
                STRINGS[10] + pausedTasks +
                STRINGS[12] + currentTransfers +
                '}';
    }

    private void assertAwaitingQueueNotFull() {
        // The awaiting queue size is currently not enforced.
    }

    private void scheduleTasks() {
        while (resourcesAvailable() && !awaitingTasks.isEmpty()) {
            Task task = awaitingTasks.poll();
            run(task);
        }
        if (!awaitingTasks.isEmpty()) {
            interruptLowerPriorityTaskThan(awaitingTasks.peek());
        }
    }

    private void interruptLowerPriorityTaskThan(Task incoming) {
        for (Task running : runningTasks) {
            if (running.compareTo(incoming) < 0 && running.interruptible() 
                    && interruptionJustified(running, incoming)) {
                running.interrupt();
            }
        }
    }

    private boolean resourcesAvailable() {
        return runningTasks.size() < maxThreads && currentTransfers < maxTransfers;
    }

    private boolean interruptionJustified(Task running, Task incoming) {
        return incoming.transfers() == 0 || currentTransfers < maxTransfers
                || currentTransfers - running.transfers() < maxTransfers;
    }

    private void run(Task task) {
        runningTasks.add(task);
        CompletableFuture.supplyAsync(task, executorService)
                .whenComplete((status, throwable) ->
                        onTaskCompleted(status, task));
    }

    private void onTaskCompleted(Task.Status status, Task source) {
        lock.lock();
        try {

            runningTasks.remove(source);
            currentTransfers -= source.transfers();

            switch (status) {
                case PAUSED:
                    pausedTasks.add(source); 
                    break;
                case INTERRUPTED: 
                    awaitingTasks.offer(source);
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
