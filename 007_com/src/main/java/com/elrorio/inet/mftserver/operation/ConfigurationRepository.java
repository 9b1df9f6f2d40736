package com.elrorio.inet.mftserver.operation;

public interface ConfigurationRepository extends Store<AgentOperation> {
    // Store contract reused
}
