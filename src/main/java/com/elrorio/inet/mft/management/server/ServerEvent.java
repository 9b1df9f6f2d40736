package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServerEvent  extends AbstractEvent {

    private final Domain server;

    public ServerEvent(EventContext context, Domain server) {
        super(context);
        Assert.notNull(server);
        this.server = server;
    }

    public Domain getServer() {
        return server;
    }

    public void dispatch() {
        iterateHandlers();
    }

    protected void accept(EventHandler handler) {
        ((KeystoreServiceContract)handler).handle(this);
    }
}
