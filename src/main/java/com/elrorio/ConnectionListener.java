package com.elrorio;

public interface ConnectionListener {

    ConnectionListener NO_OP = new NoOpConnectionListener();

    void onConnect(Connection connection) throws RuntimeWrapperException;
    void onDisconnect(Connection connection);

}
