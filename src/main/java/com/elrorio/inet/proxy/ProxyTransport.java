package com.elrorio.inet.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Supplies the socket and streams used to reach a proxy.
 */
public interface ProxyTransport {
    Socket openSocket(String host, int port) throws IOException, UnknownHostException;
    InputStream getInputStream(Socket socket) throws IOException;
    OutputStream getOutputStream(Socket socket) throws IOException;
}
