package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.agent.AgentSession;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

class UdpConnector2 implements Connector<SyncRawConnection> {

    final ConnectionHandler handler;
    private final AgentSession session;
    private final ConnectionDescriptor descriptor;

    UdpConnector2(ConnectionHandler handler, AgentSession session, ConnectionDescriptor descriptor) {
        this.handler = handler;
        this.session = session;
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        AgentSession session = this.session != null ? this.session : handler.findDefaultSession();
        try {
            return session.openDataConnection(descriptor);
        } catch (Exception e) {
            throw Connector.OperationException.wrap(e);
        }
    }

}
