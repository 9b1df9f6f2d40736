package com.elrorio.inet.gateway.operation;

public interface AgentListener {

    public void onAgentStarted(AgentSession session);

    public void onAgentStopped(AgentSession session);
}
