package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Three;

import java.util.List;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs trigger tasks rejected by the executor.
 */
class TriggerServiceFactory$DiscardLoggingPolicy implements RejectedExecutionHandler {

    private final Logger logger = Logger.getLogger(STRINGS[0]);
    private static final String[] STRINGS = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private TriggerServiceFactory$DiscardLoggingPolicy() {}

    public void rejectedExecution(Runnable task, ThreadPoolExecutor threadPoolExecutor) {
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
            message.append(String.format(STRINGS[1], entry.getFirst().getName()));
            if (breakLoops) {
                break;
            }
        }
        return message.toString();
    }

    TriggerServiceFactory$DiscardLoggingPolicy(TriggerServiceFactory$AccessTag ignored) {
        this();
    }

    private static char[] decodeChars(final String s) {
        final char[] charsI = s.toCharArray();
        if (charsI.length < 2) {
            charsI[0] = (char) (charsI[0] ^ 75);
        }
        return charsI;
    }

    private static String decodeString(final char[] chars) {
        for (int number = 0; number < chars.length; number++) {
            switch (number % 5) {
                case 0:
                    chars[number] = (char) (chars[number] ^ 98);
                    break;
                case 1:
                    chars[number] = (char) (chars[number] ^ 114);
                    break;
                case 2:
                    chars[number] = (char) (chars[number] ^ 67);
                    break;
                case 3:
                    chars[number] = (char) (chars[number] ^ 16);
                    break;
                default:
                    chars[number] = (char) (chars[number] ^ 75);
                    break;
            }
        }
        final String string = new String(chars);
        return string.intern();
    }
}
