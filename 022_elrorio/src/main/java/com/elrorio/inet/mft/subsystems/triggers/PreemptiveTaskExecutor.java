package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Parameters;

import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Event-driven task execution service. Executes tasks according to their priority.
 * <p/>
 * States:
 * <ul>
 * <li> awaiting: tasks awaiting for execution, placed in {@link #awaitingOperations} Priority Queue that defines order of execution
 * <li> current: tasks being executed, placed in {@link #currentOperations} List. Tasks are removed from this List as soon as
 * they complete/interrupt or error
 * <li> paused tasks: placed in {@link #pausedOperations} List
 * </ul>
 * Resources:
 * <ul>
 * <li> current operations: {@link #maxThreads}. Number of current operations at any particular moment in time cannot exceed max threads setting
 * <li> current transfers: {@link #maxTransfers}. Number of current transfers at any particular moment in time cannot exceed max transfers setting
 * <li> awaiting operations: {@link #maxQueueSize}. Number of operations in the awaiting queue cannot exceed queue size setting
 * <li> operation interruption: {@link #maxOperationInterruption}. A single operation is not interrupted in favour of a higher priority one
 * more than interruption setting
 * </ul>
 */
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

    // Builds the message table from two packed, length-prefixed and encoded segment strings.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u001d';
        int index = -1;
        int key = 55;
        boolean lastPart = false;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0019';
            index = -1;
            key = 28;
            lastPart = true;
        }
        messages = decoded;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public PreemptiveTaskExecutor(int maxThreads, int maxQueueSize, int maxTransfers, int maxOperationInterruption,
            ExecutorService executorService) {
        Parameters.assertGreater(maxThreads, 0L, messages[6]);
        this.maxThreads = maxThreads;
        Parameters.assertGreater(maxQueueSize, 0L, messages[3]);
        this.maxQueueSize = maxQueueSize;
        Parameters.assertGreater(maxTransfers, 0L, messages[0]);
        this.maxTransfers = maxTransfers;
        Parameters.assertGreater(maxOperationInterruption, 0L, messages[9]);
        this.maxOperationInterruption = maxOperationInterruption;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
        awaitingOperations = new PriorityQueue<ActionOperation>(INITIAL_AWAITING_QUEUE_CAPACITY, new ActionOperation.PriorityComparator());
        currentOperations = new LinkedList<ActionOperation>();
        pausedOperations = new LinkedList<ActionOperation>();
        lock = new ReentrantLock();
        logger = Logger.getLogger(messages[8]);
    }

    @Override
    public void submit(EventTask eventTask) throws OperationException {
        lock.lock();
        try {
            logTaskSubmitted(eventTask);
            ActionOperation unplanned = nextOperationFor(eventTask);
            if (hasResources()) {
                plan(unplanned);
                startNextAwaitingOperation();
            } else {
                assertAwaitingQueueNotFull();
                plan(unplanned);
                cancelLowerPriorityOperation();
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public boolean cancelOperationFor(String triggerTaskId) {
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
    public boolean pauseOperationFor(String triggerTaskId) {
        lock.lock();
        try {
            logPausingOperationFor(triggerTaskId);
            return pauseAwaitingOperationFor(triggerTaskId) || interruptCurrentOperationFor(triggerTaskId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean resumeOperationFor(String triggerTaskId) {
        lock.lock();
        try {
            logResumingOperationFor(triggerTaskId);
            ActionOperation paused = pausedOperationFor(triggerTaskId);
            if (paused == null) {
                return false;
            }
            pausedOperations.remove(paused);
            plan(paused);
            if (hasResources()) {
                startNextAwaitingOperation();
            } else {
                cancelLowerPriorityOperation();
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void shutdown() {
        executorService.shutdown();
    }

    @Override
    public void onOperationCompleted(ActionOperation completed) {
        lock.lock();
        try {
            updateState(completed);
            plan(nextOperationFor(completed.eventTask()));
            startNextAwaitingOperation();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onOperationInterrupted(ActionOperation interrupted) {
        lock.lock();
        try {
            updateState(interrupted);
            EventTask eventTask = interrupted.eventTask();
            plan(interrupted.cancelled() ? nextOperationFor(eventTask) : interrupted);
            startNextAwaitingOperation();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onOperationError(ActionOperation errored, Throwable throwable) {
        lock.lock();
        try {
            updateState(errored);
            plan(nextOperationFor(errored.eventTask()));
            startNextAwaitingOperation();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[14]);
        builder.append(maxThreads);
        builder.append(messages[15]);
        builder.append(maxQueueSize);
        builder.append(messages[4]);
        builder.append(maxTransfers);
        builder.append(messages[12]);
        builder.append(maxOperationInterruption);
        builder.append(messages[2]);
        builder.append(awaitingOperations.size());
        builder.append(messages[1]);
        builder.append(currentOperations.size());
        builder.append(messages[10]);
        builder.append(pausedOperations.size());
        builder.append(messages[13]);
        builder.append(currentTransfers);
        builder.append('}');
        return builder.toString();
    }

    private boolean hasResources() {
        return currentOperations.size() < maxThreads && currentTransfers < maxTransfers;
    }

    private void assertAwaitingQueueNotFull() throws OperationException {
        if (awaitingOperations.size() >= maxQueueSize) {
            throw new OperationException(messages[11]);
        }
    }

    private void updateState(ActionOperation operation) {
        currentOperations.remove(operation);
        currentTransfers -= operation.plannedTransfers();
    }

    private void plan(ActionOperation operation) {
        if (operation == null) {
            return;
        }
        if (operation.paused()) {
            pausedOperations.add(operation);
            return;
        }
        awaitingOperations.offer(operation);
    }

    private void startNextAwaitingOperation() {
        ActionOperation next = awaitingOperations.poll();
        if (next == null) {
            return;
        }
        currentOperations.add(next);
        currentTransfers += next.plannedTransfers();
        executorService.submit(next);
    }

    private void cancelLowerPriorityOperation() {
        ActionOperation next = awaitingOperations.peek();
        if (next == null) {
            return;
        }
        ActionOperation toCancel = lowerPriorityInterruptibleOperation(next);
        if (toCancel != null) {
            toCancel.interrupt();
        }
    }

    private ActionOperation lowerPriorityInterruptibleOperation(ActionOperation next) {
        int lowestPriority = next.priority();
        ActionOperation operation = null;
        for (ActionOperation currentOperation : currentOperations) {
            if (currentOperation.lowerPriorityThan(lowestPriority)
                    && currentOperation.interruptible()
                    && currentOperation.interruptionCount() < maxOperationInterruption) {
                lowestPriority = currentOperation.priority();
                operation = currentOperation;
            }
        }
        return operation;
    }

    private ActionOperation nextOperationFor(EventTask eventTask) {
        ActionTask nextTask = eventTask.nextActionTask();
        return nextTask != null ? new ActionOperation(this, eventTask, nextTask) : null;
    }

    private boolean cancelAwaitingOperationFor(String triggerTaskId) {
        ActionOperation awaiting = awaitingOperationFor(triggerTaskId);
        if (awaiting == null) {
            return false;
        }
        awaitingOperations.remove(awaiting);
        plan(nextOperationFor(awaiting.eventTask()));
        return true;
    }

    private boolean cancelPausedOperationFor(String triggerTaskId) {
        ActionOperation paused = pausedOperationFor(triggerTaskId);
        if (paused == null) {
            return false;
        }
        pausedOperations.remove(paused);
        plan(nextOperationFor(paused.eventTask()));
        return true;
    }

    private boolean pauseAwaitingOperationFor(String triggerTaskId) {
        ActionOperation awaiting = awaitingOperationFor(triggerTaskId);
        if (awaiting != null) {
            awaitingOperations.remove(awaiting);
            pausedOperations.add(awaiting);
            return true;
        }
        return false;
    }

    private boolean interruptCurrentOperationFor(String triggerTaskId) {
        ActionOperation current = currentOperationFor(triggerTaskId);
        if (current != null && current.interruptible()) {
            current.interrupt();
            return true;
        }
        return false;
    }

    private ActionOperation awaitingOperationFor(String triggerTaskId) {
        for (ActionOperation awaitingOperation : awaitingOperations) {
            if (awaitingOperation.triggerTaskId().equals(triggerTaskId)) {
                return awaitingOperation;
            }
        }
        return null;
    }

    private ActionOperation currentOperationFor(String triggerTaskId) {
        for (ActionOperation operation : currentOperations) {
            if (operation.triggerTaskId().equals(triggerTaskId)) {
                return operation;
            }
        }
        return null;
    }

    private ActionOperation pausedOperationFor(String triggerTaskId) {
        for (ActionOperation operation : pausedOperations) {
            if (operation.triggerTaskId().equals(triggerTaskId)) {
                return operation;
            }
        }
        return null;
    }

    private void logTaskSubmitted(EventTask eventTask) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[16], this));
        }
    }

    private void logCancellingOperationFor(String triggerTaskId) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[5], triggerTaskId, this));
        }
    }

    private void logPausingOperationFor(String triggerTaskId) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[17], triggerTaskId, this));
        }
    }

    private void logResumingOperationFor(String triggerTaskId) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[7], triggerTaskId, this));
        }
    }

}
