package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.util.connection.SSLSocketConnection;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class HandshakeCloseListener implements HandshakeCompletedListener {
    private final SSLSocketConnection connection;
    private boolean handshakeSeen;

    public HandshakeCloseListener(SSLSocketConnection conn) {
        connection = conn;
        handshakeSeen = false;
    }

    public void handshakeCompleted(HandshakeCompletedEvent e) {
        if (handshakeSeen)
            connection.close();
        else
            handshakeSeen = true;
    }
}
