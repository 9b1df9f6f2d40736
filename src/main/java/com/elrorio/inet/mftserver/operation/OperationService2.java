package com.elrorio.inet.mftserver.operation;

public interface OperationService2 {

    OperationService2 defaultInstance = new NoOpService();

    void start() throws Exception;

    void stop();
}
