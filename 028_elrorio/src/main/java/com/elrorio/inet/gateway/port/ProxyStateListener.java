package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.AgentConnectionHandler;
import com.elrorio.inet.gateway.adapter.ConnectionEventListener;

class ProxyStateListener implements ConnectionEventListener {
    final AgentServer server;

    private ProxyStateListener(AgentServer agentServer) {
        server = agentServer;
    }

    @Override
    public void onConnected(AgentConnectionHandler source) {
        server.reconnect();
    }

    @Override
    public void onDisconnected(AgentConnectionHandler source) {
        server.reconnect();
    }
}
