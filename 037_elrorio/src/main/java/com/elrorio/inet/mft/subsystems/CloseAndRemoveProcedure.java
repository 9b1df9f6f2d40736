package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryProcedure;

import java.util.List;

class CloseAndRemoveProcedure extends UnaryProcedure<ConnectionHolder> {

    private final String name;
    private final List<ConnectionHolder> connections;
    private final ConnectionManager connectionManager;

    CloseAndRemoveProcedure(ConnectionManager connectionManager, String domainName, List connections) {
        this.connectionManager = connectionManager;
        this.name = domainName;
        this.connections = connections;
    }

    @Override
    public void evaluate(ConnectionHolder connectionHolder) {
        connectionHolder.connection.close();
        connections.remove(connectionHolder);
        connectionManager.connectionClosed(name, connectionHolder.connection, connectionHolder.secure);
    }
}
