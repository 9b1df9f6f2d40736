/*
 * Domain event reporting that one of a trigger's actions failed; it keeps the trigger and action
 * and reads their name, class name and result message only when a getter is called.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TriggerErrorEvent extends AbstractDomainEvent {
    private final Trigger trigger;
    private final AbstractAction action;

    public TriggerErrorEvent(Domain domain, Trigger trigger, AbstractAction action) {
        super(domain);
        Assert.notNull(trigger);
        this.trigger = trigger;
        Assert.notNull(action);
        this.action = action;
    }

    public String getTriggerName() {
        return trigger.getName();
    }

    public String getActionClass() {
        return action.getClass().getName();
    }

    public String getActionMessage() {
        return action.getResultMessage();
    }

    public void fire() {
        iterateHandlers();
    }

    /**
     * Every registered handler is cast to Handler, so each handler attached to this event must
     * implement it.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(TriggerErrorEvent event);
    }
}
