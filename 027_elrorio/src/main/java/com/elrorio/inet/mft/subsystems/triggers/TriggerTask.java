package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Three;
import com.elrorio.util.event.EventContext;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents task which is executed when some <tt>trigger</tt> is fired.
 */
public class TriggerTask implements Runnable {

    private final EventContext context;
    private final List<Three<Trigger, List<Action>, TriggerState>> entries;
    private static final String[] STRINGS = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Creates instance of this class.
     *
     * @param context action context
     * @param entries activated triggers, their actions and runtime states
     */
    public TriggerTask(EventContext context, List<Three<Trigger, List<Action>, TriggerState>> entries) {
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(entries);
        this.entries = entries;
    }

    public void run() {
        boolean breakLoops = CreatorsValueFactory.shortCircuit;
        for (Three<Trigger, List<Action>, TriggerState> entry : entries) {
            executeTriggerActions(entry.getFirst(), entry.getSecond(), entry.getThird());

            if (breakLoops) {
                break;
            }
        }
    }

    /**
     * Returns activated trigger entries.
     *
     * @return trigger entries.
     */
    public List<Three<Trigger, List<Action>, TriggerState>> getEntries() {
        return entries;
    }

    private void executeTriggerActions(Trigger trigger, List<Action> actions, TriggerState state) {
        boolean breakLoops = CreatorsValueFactory.shortCircuit;
        try {
            for (Action action : actions) {
                if (state.isCancelled()) {
                    return;
                }

                state.nextAction(action.getClass().getSimpleName());

                execute(trigger, action);

                state.updateRuntime();

                if (breakLoops) {
                    break;
                }
            }

            state.completed();
        } catch (Action.ActionException exception) {
            state.failed();
            fireTriggerErrorEvent(trigger, exception.getAction(), actions.indexOf(exception.getAction()));
        }
    }

    private void execute(Trigger trigger, Action action) throws Action.ActionException {
        try {
            action.execute(context, trigger.getName());

            fireActionExecutedEvent(action);
        } catch (Action.ActionException exception) {
            Logger.getLogger(STRINGS[0]).log(Level.WARNING, STRINGS[1], exception);

            fireActionExecutedEvent(action);

            throw exception;
        }
    }

    private void fireActionExecutedEvent(Action action) {
        if (action.isLogAction()) {
            new ActionExecutedEvent(context, action).fire();
        }
    }

    private void fireTriggerErrorEvent(Trigger trigger, Action action, int actionIndex) {
        if (trigger.getAllowErrorEvent()) {
            new TriggerErrorEvent(context.getName(), trigger.getName(), "", action.getClass().getName(),
                    String.valueOf(actionIndex), action.getTriggerErrorMessage(), action.getResultMessage()).fire(context);
        }
    }

    private static char[] decodeChars(final String s) {
        final char[] charsI = s.toCharArray();
        if (charsI.length < 2) {
            charsI[0] = (char) (charsI[0] ^ 46);
        }
        return charsI;
    }

    private static String decodeString(final char[] chars) {
        for (int number = 0; number < chars.length; number++) {
            switch (number % 5) {
                case 0:
                    chars[number] = (char) (chars[number] ^ 6);
                    break;
                case 1:
                    chars[number] = (char) (chars[number] ^ 37);
                    break;
                case 2:
                    chars[number] = (char) (chars[number] ^ 86);
                    break;
                case 3:
                    chars[number] = (char) (chars[number] ^ 23);
                    break;
                default:
                    chars[number] = (char) (chars[number] ^ 46);
                    break;
            }
        }
        final String string = new String(chars);
        return string.intern();
    }
}
