package com.elrorio.util.l.socket;

import com.elrorio.util.message.MessageHandler;
import com.elrorio.util.l.core.AbstractPooledConnector;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class PooledSocketConnector<M> extends AbstractPooledConnector<M> implements SslCapable {

    public PooledSocketConnector(SocketSession connection, MessageHandler<M> handler, ExecutorService executor) {
        super(connection, handler, executor);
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
