package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

public class ManagerConnectionsRequest
        implements Request<EventRequestHandler> {

    private Collection<ManagerConnection> managerConnections;

    public boolean accept(EventRequestHandler eventRequestHandler, EventContext context) throws RequestException {
        eventRequestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<ManagerConnection> getManagerConnections() {
        return managerConnections;
    }

    public void setManagerConnections(Collection<ManagerConnection> managerConnections) {
        Assert.notNull(managerConnections);

        this.managerConnections = managerConnections;
    }
}
