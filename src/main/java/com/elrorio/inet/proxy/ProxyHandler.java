package com.elrorio.inet.proxy;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.io.IOException;

/**
 * Connects through proxy.
 */
public interface ProxyHandler {

    /**
     * Establishes the connection.
     * @param connection the underlying connection
     * @param address the target address
     * @param username the authentication credential
     * @param password the authentication credential
     * @return the established connection
     * @throws IOException in case of connection failure
     */
    Connection connect(Connection connection, TransportAddress address, String username, String password) throws IOException;

    /**
     * Null object.
     */
    ProxyHandler NONE = (connection, address, username, password) -> connection;
}
