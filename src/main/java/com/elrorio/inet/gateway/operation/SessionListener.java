package com.elrorio.inet.gateway.operation;

public interface SessionListener {

    void sessionOpened(AgentSession session);

    void sessionClosed(AgentSession session);
}
