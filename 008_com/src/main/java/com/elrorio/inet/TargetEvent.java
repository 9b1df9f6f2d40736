package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TargetEvent extends SessionEvent {

    private final NamedEvent target;

    public TargetEvent(ConnectionContext source, NamedEvent target) {
        super(source);

        Assert.notNull(target);

        this.target = target;
    }

    public NamedEvent getTarget() {
        return target;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TargetEventHandler) handler).handle16(this);
    }
}
