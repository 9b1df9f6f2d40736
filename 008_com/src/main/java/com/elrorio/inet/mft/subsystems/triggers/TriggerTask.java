package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.managedtransfer.TriggerState;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TriggerTask implements Runnable {

    private final EventContext context;
    private final List<Entry> entries;
    private final Logger logger;
    private static final String[] strings = {
            fromCharBuffer(toCharBuffer("")),
            fromCharBuffer(toCharBuffer("")),
            fromCharBuffer(toCharBuffer(""))
    };

    public TriggerTask(EventContext context, List<Entry> entries) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(entries);
        this.entries = entries;
        logger = Logger.getLogger(strings[0]);
    }

    @Override
    public void run() {
        int controlFlag = CreatorsValueFactory.controlFlag;
        for (Entry entry : entries) {
            executeActions(entry);
            if (0 != controlFlag) {
                break;
            }
        }
    }

    public List<Entry> getEntries() {
        return entries;
    }

    private void executeActions(Entry entry) {
        int controlFlag = CreatorsValueFactory.controlFlag;
        entry.state.running();
        raiseTriggerStartedEvent(entry.trigger);
        try {
            for (Action action : entry.actions) {
                if (entry.state.isCancelled()) {
                    raiseTriggerCompletedEvent(entry.trigger);
                    return;
                }
                entry.state.nextAction(action.getClass().getSimpleName());
                execute(entry.trigger, action);
                entry.state.updateRuntime();
                if (0 != controlFlag) {
                    break;
                }
            }
            entry.state.completed();
            raiseTriggerCompletedEvent(entry.trigger);
        } catch (Action.ActionException e) {
            entry.state.failed();
            raiseTriggerErrorEvent(entry.trigger, e.getAction());
        } catch (Throwable t) {
            entry.state.failed();
            logError(entry.trigger, t);
        }
    }

    private void execute(Trigger trigger, Action action) throws Action.ActionException {
        raiseActionStartedEvent(trigger, action);
        try {
            action.execute(context, trigger.getName());
            raiseActionExecutedEvent(action);
        } catch (Action.ActionException e) {
            logActionError(trigger, action, e);
            raiseActionExecutedEvent(action);
            throw e;
        }
    }

    private void raiseTriggerStartedEvent(Trigger trigger) {
        context.post(new TriggerStartedEvent(context.getName(), trigger.getName()));
    }

    private void raiseTriggerCompletedEvent(Trigger trigger) {
        context.post(new TriggerCompletedEvent(context.getName(), trigger.getName()));
    }

    private void raiseActionStartedEvent(Trigger trigger, Action action) {
        if (action.isLogAction()) {
            context.post(new TriggerActionStartedEvent(context.getName(), trigger.getName(), action.getClass().getName()));
        }
    }

    private void raiseActionExecutedEvent(Action action) {
        if (action.isLogAction()) {
            context.post(new TriggerActionCompletedEvent(context.getName(), action));
        }
    }

    private void raiseTriggerErrorEvent(Trigger trigger, Action action) {
        if (trigger.getAllowErrorEvent()) {
            context.post(new TriggerErrorEvent(context.getName(), trigger.getName(), action.getClass().getName(), action.getTriggerErrorMessage(), action.getResultMessage()));
        }
    }

    private void logActionError(Trigger trigger, Action action, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1], action.getClass().getSimpleName(), trigger.getName(), context.getName()), e);
        }
    }

    private void logError(Trigger trigger, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2] + trigger.getName(), e);
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String fromCharBuffer(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Entry {
        public final Trigger trigger;
        public final List<Action> actions;
        public final TriggerState state;

        public Entry(Trigger trigger, List<Action> actions, TriggerState state) {
            Assert.notNull(trigger);
            this.trigger = trigger;
            Assert.notNull(actions);
            this.actions = actions;
            Assert.notNull(state);
            this.state = state;
        }

        @Override
        public String toString() {
            return strings[0] + trigger + strings[1] + actions + strings[2] + state + '}';
        }

        private static final String[] strings = {
                fromCharBuffer(toCharBuffer("")),
                fromCharBuffer(toCharBuffer("")),
                fromCharBuffer(toCharBuffer(""))
        };

        // Decodes an obfuscated string constant.
        private static char[] toCharBuffer(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x39;
            }
            return chars;
        }

        private static String fromCharBuffer(char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
