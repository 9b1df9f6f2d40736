package com.elrorio.util.net.socket;

import com.elrorio.util.net.connection.Connection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public interface SocketConnection extends Connection {
    
    Socket socket();

    SSLSocket protect(SSLSocketFactory socketFactory) throws IOException;
    
    void unprotect(boolean close) throws IOException;

}
