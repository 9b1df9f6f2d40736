package com.elrorio.inet.mft.operation;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

public interface SessionEventListener {

    /**
     * Raised when the given connection has been opened.<p>
     *
     * @param session the user session
     * @param connection the opened connection
     *
     * @throws TransportAddressException if the event could not be processed
     */
    void onConnectionOpened(UserSession session, Connection connection) throws TransportAddressException;

    /**
     * Raised when a new connection notice has been queued for this connection.<p>
     *
     * @param session the user session
     * @param connection the associated connection
     * @param notice the new connection notice
     */
    void onConnectionNotice(UserSession session, Connection connection, String notice);

    /**
     * Raised when a new authentication attempt has been made for the given connection.<p>
     *
     * @param session the user session
     * @param connection the associated connection
     * @param userName the name of the user
     * @param authenticated <code>true</code> if the user has been authenticated successfully; <code>false</code>
     *                      otherwise
     * @throws TransportAddressException if the event could not be processed
     */
    void onAuthenticationAttempt(UserSession session, Connection connection, String userName, boolean authenticated)
        throws TransportAddressException;

    /**
     * Raised when a new authentication attempt has been made for the given connection.<p>
     *
     * @param session the user session
     * @param connection the associated connection
     * @param userName the name of the user
     * @param authenticated <code>true</code> if the user has been authenticated successfully; <code>false</code>
     *                      otherwise
     */
     void onAuthenticationResult(UserSession session, Connection connection, String userName, boolean authenticated);
    /**
     * Raised when a new connection error has been received for the given connection.<p>
     *
     * @param session the user session
     * @param connection the associated connection
     * @param localAddr the local address of the associated connection
     * @param remoteAddr the remote address of the associated connection
     * @param exception the received connection error
     */
    void onConnectionError(UserSession session, Connection connection, TransportAddress localAddr,
        TransportAddress remoteAddr, Throwable exception);

    /**
     * Raised when a connection has been closed.<p>
     *
     * @param session the user session
     * @param connection the associated connection
     *
     * @throws TransportAddressException if the event could not be processed
     */
    void onConnectionClosed(UserSession session, Connection connection) throws TransportAddressException;
}
