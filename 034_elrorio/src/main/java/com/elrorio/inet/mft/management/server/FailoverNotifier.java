/*
 * Runs SynchronizationTask instances one at a time on a single background executor, and when each
 * one ends it fires a FailoverSynchronizationEvent carrying success or failure to the domains
 * returned by a DomainAttachEvent query. process registers this object as the task's listener
 * before queuing it, so the executor's taskDone and taskError callbacks come back here. The
 * executor is started in the constructor and stopped by destroy, so process belongs between those
 * two calls.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.DomainAttachEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.management.SynchronizationTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.SingleThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

class FailoverNotifier implements ManagementDestroyable, AbstractTask.Listener {

    private final EventContext eventContext;
    private final SingleThreadedExecutor executor;
    private final Logger logger;

    public FailoverNotifier(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        executor = new SingleThreadedExecutor(true);
        logger = Logger.getLogger(STRINGS[0]);
        executor.start();
    }

    public void destroy() {
        executor.stop();
    }

    public void process(SynchronizationTask task) {
        // The listener is attached before the task is queued, so even a task that finishes
        // immediately reports its outcome to this notifier.
        task.setListener(this);
        executor.addTask(task);
    }

    public void taskStarted(AbstractTask abstractTask) {

    }

    /**
     * Logs the failure with its stack trace, then sends throwable.toString() as the message, so
     * domains receive the exception class and text rather than just a failure flag.
     */
    public void taskError(AbstractTask abstractTask, Throwable throwable) {
        logger.log(Level.WARNING, STRINGS[1], throwable);
        notifySynchronization(false, throwable.toString());
    }

    /**
     * A successful run is reported with a null message.
     */
    public void taskDone(AbstractTask abstractTask) {
        notifySynchronization(true, null);
    }

    /**
     * The domain list is fetched when the notification is sent, not when the task was queued, so
     * it reflects the domains attached at that moment. If the query returns no domains, no event
     * is fired. With TaskFlags.flowFlag false each domain gets its own event; with it true, the
     * loop stops after the first domain.
     */
    private void notifySynchronization(boolean success, String message) {
        boolean flowFlag = TaskFlags.flowFlag;
        Domain[] domainContexts = new DomainAttachEvent(eventContext).query().getDomains();
        for (Domain context : domainContexts) {
            new FailoverSynchronizationEvent(context, success, message).fire();
            if (flowFlag) break;
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 75;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys, chosen by the char's index modulo 5, and
     * returns the interned result.
     */
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int i = 0, buffer_size = buffer.length; i < buffer_size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 75;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }

    private static final String[] STRINGS = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

}
