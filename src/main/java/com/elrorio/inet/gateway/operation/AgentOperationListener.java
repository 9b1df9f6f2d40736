package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.agent.AgentConfiguration;
import com.elrorio.util.Lifecycle;

public interface AgentOperationListener extends Lifecycle<ConnectionOpener> {
    void setAgentConfiguration(AgentConfiguration agentConfiguration);
}
