package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Requests a connected session to the manager service.
 */
public class ConnectEvent
        extends AbstractEvent {

    private Session connection;

    public ConnectEvent(EventContext context) {

        super(context);
    }

    public Session getConnection() {
        return connection;
    }

    public void setConnection(Session connection) {

        Assert.notNull(connection);
        this.connection = connection;
        setHandled();
    }

    public ConnectEvent dispatch()
            throws HandleException {

        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {

        ((ConnectEventHandler) handler).handleConnect(this);
    }
}
