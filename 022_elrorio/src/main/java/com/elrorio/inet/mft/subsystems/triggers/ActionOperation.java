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
    private static final String[] messages;

    public ActionOperation(Listener listener, EventTask eventTask, ActionTask actionTask) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(eventTask);
        this.eventTask = eventTask;
        Parameters.assertNotNull(actionTask);
        this.actionTask = actionTask;
        creationTime = Clock.now();
        logger = Logger.getLogger(messages[5]);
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
        }
        catch (InterruptibleAction.ActionInterruptedException e) {
            processOperationInterrupted();
        }
        catch (Throwable e) {
            processOperationError(e);
        }
    }

    public void interrupt() {
        Parameters.assertStateValid(interruptible(), messages[6]);
        logInterruptionAttempt();
        ++interruptionCount;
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
            String message = String.format(messages[2], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain());
            logger.log(Level.FINEST, message);
        }
    }

    private void logOperationCompleted() {
        if (logger.isLoggable(Level.FINEST)) {
            String message = String.format(messages[1], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain());
            logger.log(Level.FINEST, message);
        }
    }

    private void logInterruptionAttempt() {
        if (logger.isLoggable(Level.FINEST)) {
            String message = String.format(messages[4], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain());
            logger.log(Level.FINEST, message);
        }
    }

    private void logOperationInterrupted() {
        if (logger.isLoggable(Level.FINEST)) {
            String message = String.format(messages[3], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain());
            logger.log(Level.FINEST, message);
        }
    }

    private void logOperationError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            String message = String.format(messages[0], actionTask.actionClass(), actionTask.triggerName(), actionTask.domain());
            logger.log(Level.WARNING, message, e);
        }
    }

    // Decodes the message table from two runs of length-prefixed encoded chunks.
    static {
        String[] strings = new String[7];
        int index = 0;
        String inputString = "";
        int inputStringLength = inputString.length();
        int chunkLength = 'I';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = decodeChunk(inputString.substring(offset, offset + chunkLength), 70);
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) < inputStringLength) {
                chunkLength = inputString.charAt(offset);
                continue;
            }
            break;
        }
        inputString = "";
        inputStringLength = inputString.length();
        chunkLength = '\'';
        offset = -1;
        while (true) {
            offset++;
            char[] chars = decodeChunk(inputString.substring(offset, offset + chunkLength), 79);
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) < inputStringLength) {
                chunkLength = inputString.charAt(offset);
                continue;
            }
            break;
        }
        messages = strings;
    }

    private static char[] decodeChunk(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int keyChar;
            switch (i % 7) {
                case 0:
                    keyChar = 105;
                    break;
                case 1:
                    keyChar = 55;
                    break;
                case 2:
                    keyChar = 6;
                    break;
                case 3:
                    keyChar = 80;
                    break;
                case 4:
                    keyChar = 95;
                    break;
                case 5:
                    keyChar = 63;
                    break;
                default:
                    keyChar = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ keyChar));
            i++;
        } while (i < chars.length);
        return chars;
    }

    public interface Listener {
        void onOperationCompleted(ActionOperation operation);

        void onOperationInterrupted(ActionOperation operation);

        void onOperationError(ActionOperation operation, Throwable e);
    }

    public static class PriorityComparator implements Comparator<ActionOperation> {
        @Override
        public int compare(ActionOperation operation1, ActionOperation operation2) {
            int result = Integer.valueOf(operation1.priority()).compareTo(operation2.priority());
            return result != 0 ? result : Long.valueOf(operation1.creationTime).compareTo(operation2.creationTime);
        }
    }
}
