package com.elrorio.util.l.socket;

import com.elrorio.util.message.MessageHandler;
import com.elrorio.util.l.core.AbstractConnector;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DirectSocketConnector<M> extends AbstractConnector<M> implements SslCapable {

    public DirectSocketConnector(SocketSession connection, MessageHandler<M> handler) {
        super(connection, handler);
    }


    @Override
    public Socket getSocket() {
        return ((SocketSession) getConnection()).getSocket();
    }

    @Override
    public SSLSocket createSslSocket(SSLSocketFactory sslSocketFactory) throws IOException {
        return ((SocketSession) getConnection()).createSslSocket(sslSocketFactory);
    }

    @Override
    public void setSecureMode(boolean secure) throws IOException {
        ((SocketSession) getConnection()).setSecureMode(secure);
    }
}
