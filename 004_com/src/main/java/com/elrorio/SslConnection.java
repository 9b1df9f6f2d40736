package com.elrorio;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A {@link MessageStream} over an {@link SslEndpoint} which exposes its {@link SslCapable} operations.
 */
public class SslConnection<M> extends MessageStream<M>  implements SslCapable {

    public SslConnection(SslEndpoint endpoint, ReadWriter<M> rw) {
        super(endpoint, rw);
    }

    @Override
    public Socket getSocket() {
        return ((SslEndpoint) source()).getSocket();
    }

    @Override
    public SSLSocket upgradeToSsl(SSLSocketFactory socketFactory, boolean autoClose) throws IOException {
        return ((SslEndpoint) source()).upgradeToSsl(socketFactory, autoClose);
    }

    @Override
    public void startHandshake() throws IOException {
        ((SslEndpoint) source()).startHandshake();
    }

}
