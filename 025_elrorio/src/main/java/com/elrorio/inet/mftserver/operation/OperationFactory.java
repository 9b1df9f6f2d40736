package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.net.connection.Connection;

public interface OperationFactory {
    public Operation2 createFromConnection(Connection connection) throws Exception;

    public Operation2 createFromName(String name) throws Exception;
}
