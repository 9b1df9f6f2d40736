package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public interface Connection2 {

    void connect(ProxySocketFactory proxySocketFactory, String s, int i, long l) throws Exception;

    InputStream getInputStream();

    OutputStream getOutputStream();

    Socket getSocket();

    void close();
}
