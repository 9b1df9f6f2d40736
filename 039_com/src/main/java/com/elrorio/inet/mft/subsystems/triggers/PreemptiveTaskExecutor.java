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

    public PreemptiveTaskExecutor(int maxThreads, int maxQueueSize, int maxTransfers, int maxOperationInterruption, ExecutorService executorService) {
        Parameters.assertGreater(maxThreads, 0L, messages[15]);
        this.maxThreads = maxThreads;
        Parameters.assertGreater(maxQueueSize, 0L, messages[0]);
        this.maxQueueSize = maxQueueSize;
        Parameters.assertGreater(maxTransfers, 0L, messages[9]);
        this.maxTransfers = maxTransfers;
        Parameters.assertGreater(maxOperationInterruption, 0L, messages[12]);
        this.maxOperationInterruption = maxOperationInterruption;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;

        awaitingOperations = new PriorityQueue<ActionOperation>(INITIAL_AWAITING_QUEUE_CAPACITY, new ActionOperation.PriorityComparator());
        currentOperations = new LinkedList<ActionOperation>();
        pausedOperations = new LinkedList<ActionOperation>();

        lock = new ReentrantLock();
        logger = Logger.getLogger(messages[13]);
    }






    @Override
    public void submit(EventTask task) throws EventTaskExecutionService.OperationException {
        lock.lock();
        try {
            logTaskSubmitted(task);

            ActionOperation operation = nextOperationFor(task);
            if (hasResources()) {
                plan(operation);
                startNextAwaitingOperation();
            } else {
                assertAwaitingQueueNotFull();
                plan(operation);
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

            return  cancelAwaitingOperationFor(triggerTaskId)   ||
                    cancelPausedOperationFor(triggerTaskId)     ||
                    interruptCurrentOperationFor(triggerTaskId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean pauseOperationFor(String triggerTaskId) {
        lock.lock();
        try {
            logPausingOperationFor(triggerTaskId);

            return  pauseAwaitingOperationFor(triggerTaskId)    ||
                    interruptCurrentOperationFor(triggerTaskId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean resumeOperationFor(String triggerTaskId) {
        lock.lock();
        try {
            logResumingOperationFor(triggerTaskId);

            ActionOperation operation =  pausedOperationFor(triggerTaskId);
            if (operation == null) {
                return false;
            }

            pausedOperations.remove(operation);
            plan(operation);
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
            plan(operation.cancelled() ? nextOperationFor(eventTask) : operation);
            startNextAwaitingOperation();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void onOperationError(ActionOperation operation, Throwable throwable) {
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
        return new StringBuilder()
            .append(messages[8]).append(maxThreads)
            .append(messages[14]).append(maxQueueSize)
            .append(messages[5]).append(maxTransfers)
            .append(messages[16]).append(maxOperationInterruption)
            .append(messages[17]).append(awaitingOperations.size())
            .append(messages[6]).append(currentOperations.size())
            .append(messages[1]).append(pausedOperations.size())
            .append(messages[10]).append(currentTransfers)
            .append('}').toString();
    }

    private boolean hasResources() {
        return currentOperations.size() < maxThreads && currentTransfers < maxTransfers;
    }

    private void assertAwaitingQueueNotFull() throws EventTaskExecutionService.OperationException {
        if (awaitingOperations.size() >= maxQueueSize) {
            throw new EventTaskExecutionService.OperationException(String.format(messages[11], awaitingOperations.size(), maxQueueSize));
        }
    }

    private void updateState(ActionOperation operation) {
        currentOperations.remove(operation);
        currentTransfers-=operation.plannedTransfers();
    }

    private void plan(ActionOperation operation) {
        if (operation == null) {
            return;
        }

        if (operation.paused()) {
            pausedOperations.add(operation);
        } else {
            awaitingOperations.offer(operation);
        }
    }

    private void startNextAwaitingOperation() {
        ActionOperation operation = awaitingOperations.poll();
        if (operation == null) {
            return;
        }

        currentOperations.add(operation);
        currentTransfers+=operation.plannedTransfers();
        executorService.submit(operation);
    }

    private void cancelLowerPriorityOperation() {
        ActionOperation operation = awaitingOperations.peek();
        if (operation == null) {
            return;
        }

        ActionOperation lowerPriorityOperation = lowerPriorityInterruptibleOperation(operation);
        if (lowerPriorityOperation != null) {
            lowerPriorityOperation.interrupt();
        }
    }

    private ActionOperation lowerPriorityInterruptibleOperation(ActionOperation operation) {
        int priority = operation.priority();
        ActionOperation result = null;
        for (ActionOperation current : currentOperations) {
            if (current.lowerPriorityThan(priority) && current.interruptible() && current.interruptionCount() < maxOperationInterruption) {
                priority = current.priority();
                result = current;
            }
        }
        return result;
    }

    private ActionOperation nextOperationFor(EventTask task) {
        ActionTask actionTask = task.nextActionTask();
        return actionTask != null ? new ActionOperation(this, task, actionTask) : null;
    }

    private boolean cancelAwaitingOperationFor(String triggerTaskId) {
        ActionOperation operation = awaitingOperationFor(triggerTaskId);
        if (operation == null) {
            return false;
        }

        awaitingOperations.remove(operation);
        plan(nextOperationFor(operation.eventTask()));
        return true;
    }

    private boolean cancelPausedOperationFor(String triggerTaskId) {
        ActionOperation operation = pausedOperationFor(triggerTaskId);
        if (operation == null) {
            return false;
        }

        pausedOperations.remove(operation);
        plan(nextOperationFor(operation.eventTask()));
        return true;
    }

    private boolean pauseAwaitingOperationFor(String triggerTaskId) {
        ActionOperation operation = awaitingOperationFor(triggerTaskId);
        if (operation == null) {
            return false;
        }

        awaitingOperations.remove(operation);
        pausedOperations.add(operation);
        return true;
    }

    private boolean interruptCurrentOperationFor(String triggerTaskId) {
        ActionOperation operation = currentOperationFor(triggerTaskId);
        if (operation == null || !operation.interruptible()) {
            return false;
        }

        operation.interrupt();
        return true;
    }

    private ActionOperation awaitingOperationFor(String triggerTaskId) {
        for (ActionOperation operation : awaitingOperations) {
            if (operation.triggerTaskId().equals(triggerTaskId)) {
                return operation;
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

    private void logTaskSubmitted(EventTask task) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[2], this));
        }
    }

    private void logCancellingOperationFor(String triggerTaskId) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[7], triggerTaskId, this));
        }
    }

    private void logPausingOperationFor(String triggerTaskId) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[4], triggerTaskId, this));
        }
    }

    private void logResumingOperationFor(String triggerTaskId) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(messages[3], triggerTaskId, this));
        }
    }

    private static final String[] messages;

    // Decodes the message table: two encoded blocks, each a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        int key = 2;
        int index = -1;
        boolean lastBlock = false;
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001b';
            key = 7;
            index = -1;
        }
        messages = decoded;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
