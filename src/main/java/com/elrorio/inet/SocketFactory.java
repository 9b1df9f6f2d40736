package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public interface SocketFactory {

    /**
     * Creates socket and connects to the specified host and port.
     * @param host host name.
     * @param port TCP port.
     * @throws java.io.IOException if an I/O error occurs when creating socket or connecting to host.
     * @return socket instance.
     */
    Socket createSocket(String host, int port) throws IOException, UnknownHostException;


    /**
     * Returns socket input stream.
     * @param socket socket.
     * @return input stream.
     * @throws IOException in case of IO problem.
     */
    InputStream getInputStream(Socket socket) throws IOException;

    /**
     * Returns socket output stream.
     * @param socket socket.
     * @return output stream.
     * @throws IOException in case of IO problem.
     */
    OutputStream getOutputStream(Socket socket) throws IOException;
}
