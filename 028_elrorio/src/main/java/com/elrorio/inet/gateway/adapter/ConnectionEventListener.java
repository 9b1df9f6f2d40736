package com.elrorio.inet.gateway.adapter;

public interface ConnectionEventListener {

    void onConnected(AgentConnectionHandler connection);

    void onDisconnected(AgentConnectionHandler connection);

}
