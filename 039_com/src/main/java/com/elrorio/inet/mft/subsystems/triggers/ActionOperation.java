package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActionOperation implements Runnable {

    private final Listener listener;
    private final EventTask eventTask;
    private final ActionTask actionTask;
    private final long creationTime;
    private final Logger logger;

    private int interruptionCount;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int count = unpack("", 69, 115, strings, 0);
        unpack("", 65, 10, strings, count);
        STRINGS = strings;
    }

    public ActionOperation(Listener listener, EventTask eventTask, ActionTask actionTask) {
        super();
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(eventTask);
        this.eventTask = eventTask;
        Parameters.assertNotNull(actionTask);
        this.actionTask = actionTask;
        this.creationTime = Clock.now();
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    public EventTask eventTask() {
        return eventTask;
    }

    public String triggerTaskId() {
        return actionTask.triggerTaskId();
    }

    public int plannedTransfers() {
        return actionTask.plannedTransfers();
    }

    public boolean cancelled() {
        return actionTask.cancelled();
    }

    public boolean paused() {
        return actionTask.paused();
    }

    public int priority() {
        return actionTask.priority();
    }

    public int interruptionCount() {
        return interruptionCount;
    }

    public boolean interruptible() {
        return actionTask.interruptible();
    }

    public boolean lowerPriorityThan(int priority) {
        return actionTask.lowerPriorityThan(priority);
    }

    @Override
    public void run() {
        logOperationStarted();
        try {
            init();
            actionTask.execute();
            processOperationCompleted();
        } catch (InterruptibleAction.ActionInterruptedException e) {
            processOperationInterrupted();
        } catch (Throwable e) {
            processOperationError(e);
        }
    }

    public void interrupt() {
        Parameters.assertStateValid(interruptible(), STRINGS[6]);
        logInterruptionAttempt();
        interruptionCount++;
        actionTask.interrupt();
    }

    private void init() {
        if (interruptible() && interruptionCount > 0) {
            actionTask.reset();
        }
    }

    private void processOperationCompleted() {
        logOperationCompleted();
        listener.onOperationCompleted(this);
    }

    private void processOperationInterrupted() {
        logOperationInterrupted();
        listener.onOperationInterrupted(this);
    }

    private void processOperationError(Throwable e) {
        logOperationError(e);
        listener.onOperationError(this, e);
    }

    private void logOperationStarted() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(STRINGS[5], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
        }
    }

    private void logOperationCompleted() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(STRINGS[4], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
        }
    }

    private void logInterruptionAttempt() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(STRINGS[1], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
        }
    }

    private void logOperationInterrupted() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(STRINGS[0], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()));
        }
    }

    private void logOperationError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[3], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain()), e);
        }
    }

    // Packed segments: the first one has a fixed length, every next one is prefixed by its length char
    private static int unpack(String packed, int firstLength, int key, String[] target, int offset) {
        int count = offset;
        int start = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        return count;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static class PriorityComparator implements Comparator<ActionOperation> {

        @Override
        public int compare(ActionOperation firstOp, ActionOperation secondOp) {
            int priorityComparisonResult = Integer.valueOf(firstOp.priority()).compareTo(Integer.valueOf(secondOp
                    .priority()));
            return priorityComparisonResult != 0 ? priorityComparisonResult : Long.valueOf(firstOp.creationTime)
                    .compareTo(Long.valueOf(secondOp.creationTime));
        }
    }

    public interface Listener {
        public void onOperationCompleted(ActionOperation operation);

        public void onOperationInterrupted(ActionOperation operation);

        public void onOperationError(ActionOperation operation, Throwable cause);
    }
}
