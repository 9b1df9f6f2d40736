package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Three;
import com.elrorio.util.event.EventContext;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TriggerTask implements Runnable {
    private final EventContext context;
    private final List<Three<Trigger, List<Action>, TriggerState>> entries;
    private static final String[] strings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")) };

    public TriggerTask(EventContext context, List<Three<Trigger, List<Action>, TriggerState>> entries) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(entries);
        this.entries = entries;
    }

    public void run() {
        int loopFlag = CreatorsValueFactory.loopFlag;
        Iterator iterator = this.entries.iterator();
        if(iterator.hasNext()) {
            do {
                Three entry = (Three)iterator.next();
                this.executeTriggerActions((Trigger)entry.first, (List)entry.second, (TriggerState)entry.third);
            } while(loopFlag == 0 && iterator.hasNext());
        }
    }

    public List<Three<Trigger, List<Action>, TriggerState>> getEntries() {
        return this.entries;
    }

    private void executeTriggerActions(Trigger trigger, List<Action> actions, TriggerState state) {
        int loopFlag = CreatorsValueFactory.loopFlag;

        try {
            for (Action action : actions) {
                if(state.isCancelled()) {
                    return;
                }
                state.nextAction(action.getClass().getSimpleName());
                this.execute(trigger, action);
                state.updateRuntime();
                if(loopFlag != 0) {
                    break;
                }
            }
            state.completed();
        } catch (Action.ActionException e) {
            state.failed();
            fireTriggerErrorEvent(trigger, e.getAction());
        }
    }

    private void execute(Trigger trigger, Action action) throws Action.ActionException {
        try {
            action.execute(this.context, trigger.getName());
            this.fireActionExecutedEvent(action);
        } catch (Action.ActionException e) {
            Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], e);
            this.fireActionExecutedEvent(action);
            throw e;
        }
    }

    private void fireActionExecutedEvent(Action action) {
        if(action.isLogAction()) {
            (new ActionExecutedEvent(this.context, action)).fire();
        }

    }

    private void fireTriggerErrorEvent(Trigger trigger, Action action) {
        if(trigger.getAllowErrorEvent()) {
            (new TriggerErrorEvent(this.context, trigger.getName(), action.getClass().getName(), action.getTriggerErrorMessage(), action.getResultMessage())).fire();
        }

    }

    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 80;
        }

        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            char c = result[i];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 80;
            }

            result[i] = (char)(c ^ key);
            length = length;
        }

        return (new String(result)).intern();
    }
}
