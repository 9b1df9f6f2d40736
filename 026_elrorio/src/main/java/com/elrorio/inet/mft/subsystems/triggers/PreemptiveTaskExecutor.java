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
  private static final String[] STRINGS;

  // Decodes the encoded string table from its two parts.
  static {
    String[] strings = new String[14];
    int count = 0;
    String[] sources = {"", ""};
    char[] firstLengths = {'\u001d', '\u0019'};
    int[] seeds = {116, 26};
    int[] keys = {99, 116, 48, 30, 37, 90, 11};
    for (int source = 0; source < sources.length; source++) {
      String encoded = sources[source];
      int encodedLength = encoded.length();
      char chunkLength = firstLengths[source];
      int position = 0;
      while (true) {
        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
        int index = 0;
        do {
          chars[index] = (char) (chars[index] ^ (seeds[source] ^ keys[index % 7]));
          index++;
        } while (index < chars.length);
        strings[count++] = new String(chars).intern();
        position += chunkLength;
        if (position >= encodedLength) {
          break;
        }
        chunkLength = encoded.charAt(position);
        position++;
      }
    }
    STRINGS = strings;
  }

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

  public PreemptiveTaskExecutor(int maxThreads, int maxQueueSize, int maxTransfers, int maxOperationInterruption, ExecutorService executorService) {
    Parameters.assertGreater(maxThreads, 0L, STRINGS[4]);
    this.maxThreads = maxThreads;
    Parameters.assertGreater(maxQueueSize, 0L, STRINGS[12]);
    this.maxQueueSize = maxQueueSize;
    Parameters.assertGreater(maxTransfers, 0L, STRINGS[0]);
    this.maxTransfers = maxTransfers;
    Parameters.assertGreater(maxOperationInterruption, 0L, STRINGS[9]);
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
    return new StringBuilder().append(STRINGS[8]).append(maxThreads).append(STRINGS[10]).append(maxQueueSize).append(STRINGS[6]).append(maxTransfers).append(STRINGS[7]).append(maxOperationInterruption).append(STRINGS[11]).append(executorService).append(STRINGS[1]).append(awaitingTasks).append(STRINGS[2]).append(runningTasks).append(STRINGS[13]).append(pausedTasks).append(STRINGS[5]).append(currentTransfers).append('}').toString();
  }

  private void assertAwaitingQueueNotFull() {
  }

  private void scheduleTasks() {
    while (resourcesAvailable() && !awaitingTasks.isEmpty()) {
      Task nextTask = awaitingTasks.poll();
      run(nextTask);
    }

    if (!awaitingTasks.isEmpty()) {
      interruptLowerPriorityTaskThan(awaitingTasks.peek());
    }
  }

  private void interruptLowerPriorityTaskThan(Task targetTask) {

    for (Task task : runningTasks) {
      if (task.compareTo(targetTask) < 0 && task.interruptible() && interruptionJustified(task, targetTask)) {
        task.interrupt();
      }
    }
  }

  private boolean resourcesAvailable() {
    return runningTasks.size() < maxThreads && currentTransfers < maxTransfers;
  }

  private boolean interruptionJustified(Task task, Task awaitingTask) {
    return awaitingTask.transfers() == 0
            || currentTransfers < maxTransfers
            || currentTransfers - task.transfers() < maxTransfers;
  }

  private void run(Task task) {
    runningTasks.add(task);

    CompletableFuture.supplyAsync(task, executorService).whenComplete((status, throwable) ->
            onTaskCompleted(status, task)
    );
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
