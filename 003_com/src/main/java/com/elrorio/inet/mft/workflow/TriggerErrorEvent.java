package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class TriggerErrorEvent extends AbstractDomainEvent {
    private final String triggerName;
    private final String actionClassName;
    private final String actionMessage;

    public TriggerErrorEvent(EventContext domain, String triggerName,
            String actionClassName, String actionMessage) {
        super(domain);

        Assert.notNull(triggerName);
        this.triggerName = triggerName;

        Assert.notNull(actionClassName);
        this.actionClassName = actionClassName;

        Assert.notNull(actionMessage);
        this.actionMessage = actionMessage;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getActionClass() {
        return actionClassName;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    @Override
    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TriggerEventListener)handler).handle(this);
    }
}
