package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.net.connection.Connection;

public interface OperationFactory {
    Operation2 createOperation(Connection connection) throws Exception;
    Operation2 createOperation(String address) throws Exception;
}
