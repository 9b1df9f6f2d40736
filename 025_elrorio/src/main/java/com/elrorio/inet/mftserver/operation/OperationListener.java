package com.elrorio.inet.mftserver.operation;

public interface OperationListener {
    public void operationStarted(Operation2 operation);

    public void operationFinished(Operation2 operation);
}
