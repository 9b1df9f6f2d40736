package com.elrorio;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslMessageReader<M> extends AsyncMessageReader<M> implements SslCapableSocket {

    public SslMessageReader(SslEndpoint connection, ReadWriter<M> value, ExecutorService executor) {
        super(connection, value, executor);
    }

    @Override
    public Socket getSocket() {
        return ((SslEndpoint) getConnection()).getSocket();
    }

    @Override
    public SSLSocket upgradeToSsl(SSLSocketFactory sf, boolean startHandshake) throws IOException {
        return (((SslEndpoint) getConnection()).upgradeToSsl(sf, startHandshake));
    }

    @Override
    public void startHandshake() throws IOException {
        ((SslEndpoint) getConnection()).startHandshake();
    }

}
