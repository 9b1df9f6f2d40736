package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentConnection;
import com.elrorio.inet.synchronizer.operation.agent.AgentConnectionListener;

/**
 * Forwards agent connection events to the owning domain.
 */
class AgentListenerAdapter
        implements AgentConnectionListener {

    final Domain domain;

    AgentListenerAdapter(Domain domain) {
        this.domain = domain;
    }

    @Override
    public void connectionOpened(AgentConnection agent) {
        domain.agentConnectionOpened(agent);
    }

    @Override
    public void connectionClosed(AgentConnection agent) {
        domain.agentConnectionClosed(agent);
    }
}
