package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.util.Lifecycle;

public interface AgentConfigurable
        extends Lifecycle<OperationFactory> {

    void configureAgent(AgentConfiguration config);
}
