package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class ConnectionsRequest implements Request<ConnectionsRequestHandler> {

    private Collection<ManagerConnection> connections;

    public boolean accept(ConnectionsRequestHandler handler, EventContext context) throws RequestException {
        handler.process(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<ManagerConnection> getConnections() {
        return connections;
    }

    public void setConnections(Collection<ManagerConnection> connections) {
        Assert.notNull(connections);
        this.connections = connections;
    }
}
