/*
 * Opens datagram connections through an AgentSession. connect uses the session given at
 * construction, or asks the adapter for a new one on each call when it was given none, then wraps
 * any failure from openDataConnection as Connector.OperationException.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.agent.AgentSession;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import static com.elrorio.util.Checks.checkNotNull;

class UdpSessionConnector implements Connector<SyncRawConnection> {

    private final AgentSession session;
    private final ConnectionDescriptor descriptor;

    /**
     * Only the descriptor is checked for null; a null session is allowed and means per-connect
     * sessions.
     */
    private UdpSessionConnector(AgentConnectionAdapter adapter,
                                AgentSession session,
                                ConnectionDescriptor descriptor) {
        this.adapter = adapter;
        this.session = session;
        checkNotNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public SyncRawConnection connect() throws Connector.OperationException {
        // With no session, each connect call opens its own new session through the adapter.
        AgentSession agentSession = session == null
                ? adapter.openSession()
                : session;
        try {
            return agentSession.openDataConnection(descriptor);
        } catch (Exception e) {
            throw Connector.OperationException.wrap(e);
        }
    }

    final AgentConnectionAdapter adapter;

    /**
     * The tag argument is ignored, and callers pass null; this constructor exists so that package
     * code can build instances.
     */
    UdpSessionConnector(AgentConnectionAdapter adapter,
                        AgentSession session,
                        ConnectionDescriptor descriptor,
                        SyntheticConstructorTag tag) {
        this(adapter, session, descriptor);
    }
}
