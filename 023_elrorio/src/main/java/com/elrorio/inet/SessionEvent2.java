package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SessionEvent2 extends ContextualEvent {

    private final SessionTarget target;

    public SessionEvent2(Session context,
                         SessionTarget target) {
        super(context);

        Assert.notNull(target);

        this.target = target;
    }

    public SessionTarget getTarget() {
        return target;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SessionEventHandler) handler).handle(this);
    }
}
