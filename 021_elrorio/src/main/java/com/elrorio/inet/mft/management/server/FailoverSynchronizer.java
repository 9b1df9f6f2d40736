package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.common.ManagerRegistry;
import com.elrorio.inet.mft.management.ManagementTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.SingleThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

class FailoverSynchronizer implements SynchronizationScheduler, AbstractTask.Listener {

    private final EventContext eventContext;
    private final SingleThreadedExecutor executor;
    private final Logger logger;

    // Encoded text, decoded once when the class is loaded
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public FailoverSynchronizer(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.executor = new SingleThreadedExecutor(true);
        this.logger = Logger.getLogger(STRINGS[0]);
        executor.start();
    }

    public void destroy() {
        executor.stop();
    }

    public void schedule(ManagementTask task) {
        task.setListener(this);
        executor.addTask(task);
    }

    public void taskStarted(AbstractTask task) {
    }

    public void taskError(AbstractTask task, Throwable exception) {
        logger.log(Level.WARNING, STRINGS[1], exception);
        fireSyncEvents(false, exception.toString());
    }

    public void taskDone(AbstractTask task) {
        fireSyncEvents(true, null);
    }

    private void fireSyncEvents(boolean success, String message) {
        Domain[] clusterNodes = new ManagerRegistry(eventContext).dispatch().getDomains();
        for (int i = 0; i < clusterNodes.length; i++) {
            new FailoverSynchronizationEvent(clusterNodes[i], success, message).fire();
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
