package com.elrorio.inet.mftserver.operation;

public interface ConfigurationRepository extends Store<DomainService> {
    // Store contract reused
}
