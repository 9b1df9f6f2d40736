package com.elrorio.inet.mftserver.operation;

class AgentEventForwarder implements com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentListener {

    final DomainService agentOperation;

    private AgentEventForwarder(DomainService agentOperation) {
        this.agentOperation = agentOperation;
    }

    @Override
    public void agentConnected(com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentEvent event) {
        DomainService.access$9300(agentOperation, event);
    }

    @Override
    public void agentDisconnected(com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentEvent event) {
        DomainService.access$9400(agentOperation, event);
    }

    AgentEventForwarder(DomainService agentOperation, AgentOperationAccess access) {
        this(agentOperation);
    }
}
