package com.elrorio.inet.gateway.operation;

public interface OperationEventListener {

    void onOperationStarted(Operation operation);

    void onOperationStopped(Operation operation);
}
