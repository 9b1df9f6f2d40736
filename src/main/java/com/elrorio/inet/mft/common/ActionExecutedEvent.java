/*
 * Reports a finished workflow Action to handlers of its nested Handler type. Each getter reads
 * from the stored action at call time, so it shows the action's state when asked, not when the
 * event was made. accept casts each handler to Handler and calls it back with this event.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ActionExecutedEvent extends AbstractDomainEvent {
    public interface Handler extends EventHandler {
        void handle(ActionExecutedEvent event);
    }

    private final Action action;

    public ActionExecutedEvent(EventContext context, Action action) {
        super(context);

        Assert.notNull(action);

        this.action = action;
    }

    /**
     * The runtime class of the action, which may be a subclass of Action.
     */
    public Class getActionClass() {
        return action.getClass();
    }

    public String getActionClassName() {
        return getActionClass().getName();
    }

    public String getTriggerName() {
        return action.getTriggerName();
    }

    public String getMessage() {
        return action.getResultMessage();
    }

    public boolean isSuccess() {
        return action.isSuccess();
    }

    /**
     * A registered handler that doesn't implement this Handler makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }
}
