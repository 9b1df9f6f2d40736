package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.SessionEventListener;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

public class SessionForwardingListener implements SessionEventListener {

    @Override
    public void onConnectionOpened(UserSession session, Connection connection)
            throws com.elrorio.inet.mft.operation.TransportAddressException {
        session.connectionOpened(connection);
    }

    @Override
    public void onConnectionNotice(UserSession session, Connection connection, String message) {
        if (session != null) {
            session.connectionNotice(connection, message);
        }
    }

    @Override
    public void onAuthenticationAttempt(UserSession session, Connection connection, String authName, boolean masked)
            throws com.elrorio.inet.mft.operation.TransportAddressException {
        session.authenticationAttempt(connection, authName, masked);
    }

    @Override
    public void onAuthenticationResult(UserSession session, Connection connection, String username, boolean success) {
        session.authenticationResult(connection, username, success);
    }

    @Override
    public void onConnectionError(UserSession session, Connection connection, TransportAddress localAddress,
                                  TransportAddress remoteAddress, Throwable throwable) {
        session.connectionError(connection, localAddress, remoteAddress, throwable);
    }

    @Override
    public void onConnectionClosed(UserSession session, Connection connection)
            throws com.elrorio.inet.mft.operation.TransportAddressException {
        session.connectionClosed(connection);
    }
}
