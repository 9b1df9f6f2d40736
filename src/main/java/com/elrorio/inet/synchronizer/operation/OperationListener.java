package com.elrorio.inet.synchronizer.operation;

public interface OperationListener {
    
    void onStart(AgentFileService operation);
    
    void onStop(AgentFileService operation);
}
