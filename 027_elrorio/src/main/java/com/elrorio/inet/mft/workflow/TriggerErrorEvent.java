package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

@SuppressObfuscation
public class TriggerErrorEvent extends AbstractDomainEvent {

    private final String triggerName;
    private final String actionClass;
    private final String triggerErrorMessage;
    private final String actionMessage;

    public TriggerErrorEvent(EventContext context, String triggerName, String actionClass, String triggerErrorMessage,
                             String actionMessage) {
        super(context);
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
        Assert.notNull(triggerErrorMessage);
        this.triggerErrorMessage = triggerErrorMessage;
        Assert.notNull(actionMessage);
        this.actionMessage = actionMessage;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getActionClass() {
        return actionClass;
    }

    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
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
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(TriggerErrorEvent triggerErrorEvent);
    }

}
