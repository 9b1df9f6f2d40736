package com.elrorio.inet.mftserver.operation;

class AgentEventForwarder implements com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentListener {

    final AgentOperation agentOperation;

    private AgentEventForwarder(AgentOperation agentOperation) {
        this.agentOperation = agentOperation;
    }

    @Override
    public void agentConnected(com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentEvent event) {
        AgentOperation.access$9300(agentOperation, event);
    }

    @Override
    public void agentDisconnected(com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentEvent event) {
        AgentOperation.access$9400(agentOperation, event);
    }

    AgentEventForwarder(AgentOperation agentOperation, AgentOperationAccess access) {
        this(agentOperation);
    }
}
