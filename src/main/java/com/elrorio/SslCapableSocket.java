package com.elrorio;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public interface SslCapableSocket extends Channel2 {

    Socket getSocket();

    SSLSocket upgradeToSsl(SSLSocketFactory sf, boolean startHandshake) throws IOException;

    void startHandshake() throws IOException;

}
