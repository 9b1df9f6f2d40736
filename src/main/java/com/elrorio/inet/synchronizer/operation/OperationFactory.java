package com.elrorio.inet.synchronizer.operation;

import com.elrorio.util.net.connection.Connection;

public interface OperationFactory {

    AgentFileService createOperation(Connection connection) throws Exception;
}
