package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Three;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Task queue that logs every trigger task placed into it.
 */
class TriggerServiceFactory$TriggerTaskQueue extends LinkedBlockingQueue<Runnable> {

    private final Logger logger = Logger.getLogger(STRINGS[1]);
    private static final String[] STRINGS = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private TriggerServiceFactory$TriggerTaskQueue(int maxEventQueueSize) {
        super(maxEventQueueSize);
    }

    @Override
    public void put(Runnable task) throws InterruptedException {
        logTaskDelayed(task);
        super.put(task);
    }

    @Override
    public boolean offer(Runnable task, long timeout, TimeUnit unit) throws InterruptedException {
        logTaskDelayed(task);
        return super.offer(task, timeout, unit);
    }

    @Override
    public boolean offer(Runnable task) {
        logTaskDelayed(task);
        return super.offer(task);
    }

    private void logTaskDelayed(Runnable task) {
        if (shouldLog(task)) {
            String message = createMessage((TriggerTask) task);
            logger.log(Level.INFO, message);
        }
    }

    private boolean shouldLog(Runnable task) {
        return logger.isLoggable(Level.INFO) && task instanceof TriggerTask;
    }

    private String createMessage(TriggerTask task) {
        boolean breakLoops = CreatorsValueFactory.shortCircuit;
        StringBuilder message = new StringBuilder();
        for (Three<Trigger, List<Action>, TriggerState> entry : task.getEntries()) {
            if (message.length() > 0) {
                message.append("\n");
            }
            message.append(String.format(STRINGS[0], entry.getFirst().getName()));
            if (breakLoops) {
                break;
            }
        }
        return message.toString();
    }

    TriggerServiceFactory$TriggerTaskQueue(int maxEventQueueSize, TriggerServiceFactory$AccessTag ignored) {
        this(maxEventQueueSize);
    }

    private static char[] decodeChars(final String s) {
        final char[] charsI = s.toCharArray();
        if (charsI.length < 2) {
            charsI[0] = (char) (charsI[0] ^ 96);
        }
        return charsI;
    }

    private static String decodeString(final char[] chars) {
        for (int number = 0; number < chars.length; number++) {
            switch (number % 5) {
                case 0:
                    chars[number] = (char) (chars[number] ^ 40);
                    break;
                case 1:
                    chars[number] = (char) (chars[number] ^ 24);
                    break;
                case 2:
                    chars[number] = (char) (chars[number] ^ 25);
                    break;
                case 3:
                    chars[number] = (char) (chars[number] ^ 123);
                    break;
                default:
                    chars[number] = (char) (chars[number] ^ 96);
                    break;
            }
        }
        final String string = new String(chars);
        return string.intern();
    }
}
