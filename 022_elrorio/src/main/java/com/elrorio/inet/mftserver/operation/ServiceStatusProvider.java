package com.elrorio.inet.mftserver.operation;

public interface ServiceStatusProvider extends OperationService {
    boolean isRunning2();

    boolean isEnabled();
}
