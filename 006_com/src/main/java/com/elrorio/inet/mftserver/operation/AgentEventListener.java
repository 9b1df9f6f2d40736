package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentAuthenticationListener;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;

class AgentEventListener implements AgentAuthenticationListener {
    final /* synthetic */ ServerDomain this$0;

    private AgentEventListener(ServerDomain domain) {
        this.this$0 = domain;
    }

    @Override
    public void onAuthenticationSuccess(AgentSession session) {
        this.this$0.onAuthenticationSuccess(session);
    }

    @Override
    public void onAuthenticationFailure(AgentSession session) {
        this.this$0.onAuthenticationFailure(session);
    }

    /* synthetic */ AgentEventListener(ServerDomain domain, ProtocolSwitchMap switchMap) {
        this(domain);
    }
}
