package com.elrorio.inet.mft.operation;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

public interface SessionListener {
    void onConnected(UserSession session, Connection connection) throws SessionException;
    void onLogin(UserSession session, Connection connection, String protocol);
    void onAuthenticated(UserSession session, Connection connection, String method, boolean successful) throws SessionException;
    void onAccessChecked(UserSession session, Connection connection, String user, boolean successful);
    void onConnectionFailed(UserSession session, Connection connection, TransportAddress local, TransportAddress remote, Throwable cause);
    void onDisconnected(UserSession session, Connection connection) throws SessionException;
}
