package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class TriggerErrorEvent extends AbstractDomainEvent {
    private final Action action;

    public TriggerErrorEvent(EventContext eventHolder, Action action) {
        super(eventHolder);

        Assert.notNull(action);
        this.action = action;
    }

    public String getTriggerName() {
        return action.getTriggerName();
    }

    public String getActionClass() {
        return action.getClass().getName();
    }

    public String getActionMessage() {
        return action.getResultMessage();
    }

    @Override
    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TriggerErrorHandler) handler).handle(this);
    }
}
