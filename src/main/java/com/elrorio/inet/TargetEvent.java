package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class TargetEvent extends AbstractEvent {

    private final Connection2 target;

    public TargetEvent(final EventContext context, final Connection2 target) {
        super(context);
        Assert.notNull(target);
        this.target = target;
    }

    public Connection2 getTarget() {
        return target;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public TargetEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TargetEventHandler) handler).handle(this);
    }

}
