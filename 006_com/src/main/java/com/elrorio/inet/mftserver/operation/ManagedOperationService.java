package com.elrorio.inet.mftserver.operation;

public interface ManagedOperationService extends OperationService<HostRestorer> {
    boolean isEnabled();
    boolean isReadOnly();
}
