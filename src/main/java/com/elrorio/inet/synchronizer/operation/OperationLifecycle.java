package com.elrorio.inet.synchronizer.operation;

public interface OperationLifecycle {
    
    OperationLifecycle NO_OP = new NoOpLifecycle();
    
    void start() throws Exception;
    
    void stop();
}
