package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.Connection;

public interface ConnectionListener {

    ConnectionListener NO_OP = new NoOpConnectionListener();
    
    void onConnectionsBridged(Connection connection1, Connection connection2, boolean truebool) throws Exception;
    
    void onConnectionClosed(Connection connection);
    
}
