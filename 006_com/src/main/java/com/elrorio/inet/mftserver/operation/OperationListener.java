package com.elrorio.inet.mftserver.operation;

public interface OperationListener {

    void onStarted(Operation2 operation);
    void onStopped(Operation2 operation);

}
