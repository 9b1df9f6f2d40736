package com.elrorio.inet.mftserver.operation;

public interface ManagedOperationService extends OperationService {
    boolean isEnabled();
    boolean isReadOnly();
}
