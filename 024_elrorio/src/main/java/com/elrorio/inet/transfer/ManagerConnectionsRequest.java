package com.elrorio.inet.transfer;

import com.elrorio.inet.filetransfer.ManagerConnectionsRequestHandler;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

public class ManagerConnectionsRequest implements Request<ManagerConnectionsRequestHandler> {

    private final Collection<ManagerConnection> connections;

    public ManagerConnectionsRequest(Collection<ManagerConnection> connections) {
        Assert.notNull(connections);
        this.connections = connections;
    }

    public boolean accept(ManagerConnectionsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<ManagerConnection> getConnections() {
        return connections;
    }
}
