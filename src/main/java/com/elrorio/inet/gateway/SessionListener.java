package com.elrorio.inet.gateway;

public interface SessionListener {

    void onStart(AgentSession session);

    void onSuccess(AgentSession session);

    void onFailure(AgentSession session);

}
