package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BaseEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;

/**
 * Event carrying the connection context it concerns.
 */
public class ConnectionEvent extends BaseEvent {

    private final ProxyConnectionContext owner;

    public ConnectionEvent(EventContext context, ProxyConnectionContext owner) {
        super(context);
        Assert.notNull(owner);
        this.owner = owner;
    }

    public ProxyConnectionContext getOwner() {
        return owner;
    }

    public void fire()  {
        dispatch();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((RequestHandler)handler).handle(this);
    }
}
