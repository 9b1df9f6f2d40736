package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TargetedEvent extends ContextualEvent {

    private final EventTarget target;


    public TargetedEvent(final Session owner, final EventTarget target) {

        super(owner);
        Assert.notNull(target);
        this.target = target;
    }


    public EventTarget getTarget() {

        return target;
    }


    @Override
    protected void accept(final EventHandler handler) {

        final StatusEventHandler3 h = (StatusEventHandler3)handler;
        h.handleTransfer(this);
    }

}
