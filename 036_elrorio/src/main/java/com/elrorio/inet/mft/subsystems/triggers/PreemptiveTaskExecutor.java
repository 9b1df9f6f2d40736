package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Preconditions;

import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PreemptiveTaskExecutor implements EventTaskExecutionService, ActionOperation.Listener {
  private static final int INITIAL_AWAITING_QUEUE_CAPACITY = 1000;

  private final int maxThreads;
  private final int maxQueueSize;
  private final int maxTransfers;
  private final int maxOperationInterruption;
  private final ExecutorService executorService;

  private final PriorityQueue<ActionOperation> awaitingOperations;
  private final List<ActionOperation> currentOperations;
  private final List<ActionOperation> pausedOperations;

  private final Lock lock;
  private final Logger logger;
  private int currentTransfers;
  private static final String[] messages;

  public PreemptiveTaskExecutor(int maxThreads, int maxQueueSize, int maxTransfers, int maxOperationInterruption, ExecutorService executorService) {
    Preconditions.checkArgument(maxThreads, 0L, messages[15]);
    this.maxThreads = maxThreads;

    Preconditions.checkArgument(maxQueueSize, 0L, messages[14]);
    this.maxQueueSize = maxQueueSize;

    Preconditions.checkArgument(maxTransfers, 0L, messages[12]);
    this.maxTransfers = maxTransfers;

    Preconditions.checkArgument(maxOperationInterruption, 0L, messages[12]);
    this.maxOperationInterruption = maxOperationInterruption;

    Preconditions.checkNotNull(executorService);
    this.executorService = executorService;

    this.awaitingOperations = new PriorityQueue<ActionOperation>(INITIAL_AWAITING_QUEUE_CAPACITY, new ActionOperation.PriorityComparator());
    this.currentOperations = new LinkedList<ActionOperation>();
    this.pausedOperations = new LinkedList<ActionOperation>();

    this.lock = new ReentrantLock();
    this.logger = Logger.getLogger(messages[13]);
  }

  @Override
  public void submit(EventTask eventTask) throws OperationException {
    lock.lock();
    try {
      logTaskSubmitted(eventTask);
      ActionOperation nextActionOperation = nextOperationFor(eventTask);
      if (hasResources()) {
        plan(nextActionOperation);
        startNextAwaitingOperation();
      } else {
        assertAwaitingQueueNotFull();
        plan(nextActionOperation);
        cancelLowerPriorityOperation();
      }
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean cancelOperationFor(long triggerTaskId) {
    lock.lock();
    try {
      logCancellingOperationFor(triggerTaskId);
      return cancelAwaitingOperationFor(triggerTaskId) || cancelPausedOperationFor(triggerTaskId)
        || interruptCurrentOperationFor(triggerTaskId);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean pauseOperationFor(long triggerTaskId) {
    lock.lock();
    try {
      logPausingOperationFor(triggerTaskId);
      return pauseAwaitingOperationFor(triggerTaskId) || interruptCurrentOperationFor(triggerTaskId);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean resumeOperationFor(long triggerTaskId) {
    lock.lock();
    try {
      logResumingOperationFor(triggerTaskId);
      ActionOperation pausedOperation = pausedOperationFor(triggerTaskId);
      if (pausedOperation != null) {
        pausedOperations.remove(pausedOperation);
        plan(pausedOperation);
        if (hasResources()) {
          startNextAwaitingOperation();
        } else {
          cancelLowerPriorityOperation();
        }
        return true;
      }
      return false;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void shutdown() {
    executorService.shutdown();
  }

  @Override
  public void onOperationCompleted(ActionOperation operation) {
    lock.lock();
    try {
      updateState(operation);
      plan(nextOperationFor(operation.eventTask()));
      startNextAwaitingOperation();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void onOperationInterrupted(ActionOperation operation) {
    lock.lock();
    try {
      updateState(operation);
      EventTask eventTask = operation.eventTask();
      plan((operation.cancelled() ? nextOperationFor(eventTask) : operation));
      startNextAwaitingOperation();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void onOperationError(ActionOperation operation, Throwable e) {
    lock.lock();
    try {
      updateState(operation);
      plan(nextOperationFor(operation.eventTask()));
      startNextAwaitingOperation();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public String toString() {
    return messages[8] + maxThreads +
      messages[6] + maxQueueSize +
      messages[9] + maxTransfers +
      messages[5] + maxOperationInterruption +
      messages[2] + awaitingOperations.size() +
      messages[7] + currentOperations.size() +
      messages[3] + pausedOperations.size() +
      messages[4] + currentTransfers + '}';
  }

  private boolean hasResources() {
    return currentOperations.size() < maxThreads && currentTransfers < maxTransfers;
  }

  private void assertAwaitingQueueNotFull() throws OperationException {
    if (awaitingOperations.size() >= maxQueueSize) {
      throw new OperationException(messages[10]);
    }
  }

  private void updateState(ActionOperation actionOperation) {
    currentOperations.remove(actionOperation);
    currentTransfers -= actionOperation.plannedTransfers();
  }

  private void plan(ActionOperation nextActionOperation) {
    if (nextActionOperation == null) {
      return;
    }
    if (nextActionOperation.paused()) {
      pausedOperations.add(nextActionOperation);
    } else {
      awaitingOperations.offer(nextActionOperation);
    }
  }

  private void startNextAwaitingOperation() {
    ActionOperation actionOperation = awaitingOperations.poll();
    if (actionOperation == null) {
      return;
    }
    currentOperations.add(actionOperation);
    currentTransfers += actionOperation.plannedTransfers();
    executorService.submit(actionOperation);
  }

  private void cancelLowerPriorityOperation() {
      ActionOperation actionOperation = awaitingOperations.peek();
      if (actionOperation == null) {
          return;
      }
      ActionOperation lowerPriorityOperation = lowerPriorityInterruptibleOperation(actionOperation);
      if (lowerPriorityOperation != null) {
        lowerPriorityOperation.interrupt();
      }
    }

  private ActionOperation lowerPriorityInterruptibleOperation(ActionOperation actionOperation) {
    ActionOperation lowerPriorityInterruptedOperation = null;
    int threshold = actionOperation.priority();
    for (ActionOperation currentOperation : currentOperations) {
      if (!currentOperation.lowerPriorityThan(threshold)) {
        continue;
      }
      if (currentOperation.interruptible() && currentOperation.interruptionCount() < maxOperationInterruption) {
        threshold = currentOperation.priority();
        lowerPriorityInterruptedOperation = currentOperation;
      }
    }
    if (lowerPriorityInterruptedOperation != null) {
      return lowerPriorityInterruptedOperation;
    }
    return null;
  }

  private ActionOperation nextOperationFor(EventTask eventTask) {
      ActionTask actionTask = eventTask.nextActionTask();
      return actionTask != null ? new ActionOperation(this, eventTask, actionTask) : null;
    }

  private boolean cancelAwaitingOperationFor(long triggerTaskId) {
    ActionOperation actionOperation = awaitingOperationFor(triggerTaskId);
    if (actionOperation == null) {
      return false;
    }
    awaitingOperations.remove(actionOperation);
    plan(nextOperationFor(actionOperation.eventTask()));
    return true;
  }

  private boolean cancelPausedOperationFor(long triggerTaskId) {
    ActionOperation actionOperation = pausedOperationFor(triggerTaskId);
    if (actionOperation == null) {
      return false;
    }
    pausedOperations.remove(actionOperation);
    plan(nextOperationFor(actionOperation.eventTask()));
    return true;
  }

  private boolean pauseAwaitingOperationFor(long triggerTaskId) {
    ActionOperation actionOperation = awaitingOperationFor(triggerTaskId);
    if (actionOperation != null) {
      awaitingOperations.remove(actionOperation);
      pausedOperations.add(actionOperation);
      return true;
    }
    return false;
  }

  private boolean interruptCurrentOperationFor(long triggerTaskId) {
    ActionOperation currentOperation = currentOperationFor(triggerTaskId);
    if (currentOperation != null && currentOperation.interruptible()) {
      currentOperation.interrupt();
      return true;
    }
    return false;
  }

  private ActionOperation awaitingOperationFor(long triggerTaskId) {
    for (ActionOperation actionOperation : awaitingOperations) {
      if (actionOperation.triggerTaskId() == triggerTaskId)
        return actionOperation;
    }
    return null;
  }

  private ActionOperation currentOperationFor(long triggerTaskId) {
    for (ActionOperation actionOperation : currentOperations) {
      if (actionOperation.triggerTaskId() == triggerTaskId) {
        return actionOperation;
      }

    }
    return null;
  }

  private ActionOperation pausedOperationFor(long triggerTaskId) {
    for (ActionOperation actionOperation : pausedOperations) {
      if (actionOperation.triggerTaskId() == triggerTaskId) {
        return actionOperation;
      }

    }
    return null;
  }

  private void logTaskSubmitted(EventTask eventTask) {
    if (logger.isLoggable(Level.FINEST)) {
      logger.log(Level.FINEST, String.format(messages[11], this));
    }
  }

  private void logCancellingOperationFor(long triggerTaskId) {
    if (logger.isLoggable(Level.FINEST)) {
      logger.log(Level.FINEST, String.format(messages[1], triggerTaskId, this));
    }
  }

  private void logPausingOperationFor(long triggerTaskId) {
    if (logger.isLoggable(Level.FINEST)) {
      logger.log(Level.FINEST, String.format(messages[0], triggerTaskId, this));
    }
  }

  private void logResumingOperationFor(long triggerTaskId) {
    if (logger.isLoggable(Level.FINEST)) {
      logger.log(Level.FINEST, String.format(messages[16], triggerTaskId, this));
    }
  }

  // Decodes the obfuscated message table.
  static {
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 66;
            break;
          case 1:
            key = 105;
            break;
          case 2:
            key = 15;
            break;
          case 3:
            key = 15;
            break;
          default:
            key = 117;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }
    messages = decoded;
  }
}
