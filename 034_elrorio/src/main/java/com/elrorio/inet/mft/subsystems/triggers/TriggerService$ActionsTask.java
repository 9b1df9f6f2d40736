package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.common.ActionExecutedEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.event.EventContext;

import java.util.List;
import java.util.concurrent.Callable;

public class TriggerService$ActionsTask implements Callable<Object> {

    private final EventContext context;
    private final List<Action> actions;

    public TriggerService$ActionsTask(EventContext context, List<Action> actions) {
        this.context = context;
        this.actions = actions;
    }

    public Object call() throws Exception {
        int i = CreatorsValueFactory.loopGuard;
        for (Action action : actions) {
            run(action);
            if (i != 0)
                break;
        }
        return null;
    }

    private void run(Action action) {
        try {
            action.call();
            fireActionExecutedEvent(action);
        } catch (Exception ex) {
            fireTriggerErrorEvent(action);
        }
    }

    private void fireActionExecutedEvent(Action action) {
        if (action.isLogAction())
            new ActionExecutedEvent(context, action).fire();
    }

    private void fireTriggerErrorEvent(Action action) {
        if (action.isLogAction())
            new TriggerErrorEvent(context, action).fire();
    }
}
