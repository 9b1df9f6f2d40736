package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.SocketSession;
import com.elrorio.inet.SocketSessionEvent;
import com.elrorio.inet.SocketSessionListener;
import com.elrorio.util.Preconditions;

class AgentEventAdapter implements SocketSessionListener {

    private final ProxyHost host;
    private final ProxyEventHandler handler;

    private AgentEventAdapter(ProxyHost host, ProxyEventHandler handler) {
        this.host = host;
        Preconditions.checkNotNull(handler);
        this.handler = handler;
    }

    @Override
    public void onEvent(SocketSession session, SocketSessionEvent event) {
        handler.handle(host, event);
    }
}
