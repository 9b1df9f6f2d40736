package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class ManagerConnectionsRequest2 implements Request<ManagerConnectionsHandler> {

    private final Collection<ManagerConnection> connections;

    public ManagerConnectionsRequest2(Collection<ManagerConnection> collcmgrconn) {
        Assert.notNull(collcmgrconn);
        connections = collcmgrconn;
    }

    @Override
    public boolean accept(ManagerConnectionsHandler managerconnectionshandler, EventContext eventcontext) throws RequestException {
        managerconnectionshandler.handleManagerConnections(this, eventcontext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<ManagerConnection> getConnections() {
        return connections;
    }
}
