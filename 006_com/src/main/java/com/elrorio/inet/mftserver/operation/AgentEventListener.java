package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentAuthenticationListener;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;

class AgentEventListener implements AgentAuthenticationListener {
    final /* synthetic */ DomainService this$0;

    private AgentEventListener(DomainService domain) {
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

    /* synthetic */ AgentEventListener(DomainService domain, ProtocolSwitchMap switchMap) {
        this(domain);
    }
}
