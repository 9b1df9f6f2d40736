package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public
class ObjectEvent
    extends ContextualEvent {

    private final NamedEvent target;

    public
    ObjectEvent(Session connection,
                NamedEvent target) {
        super(connection);

        Assert.notNull(target);
        this.target = target;
    }


    public
    NamedEvent getTarget() {
        return target;
    }

    @Override
    protected
        void accept(EventHandler handler) {
        ((ObjectEventHandler) handler).handle(this);
    }
}
