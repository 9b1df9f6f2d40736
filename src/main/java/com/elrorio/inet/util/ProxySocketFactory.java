package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This interface needs to be implemented by a class that creates plain
 * sockets to connect to a proxy server. The methods of
 * this interface are called by a proxy connection
 * before the actual connection is established.
 */
public interface ProxySocketFactory
{


    /**
     * Creates and opens a socket connection to the specified host and
     * port. This method is used to create the plain socket connection
     * to the proxy server.
     *
     * @param host Host name or IP address of the proxy server.
     * @param port Port number of the proxy server.
     * @return The newly created socket.
     * @exception IOException if I/O error occurs.
     * @exception UnknownHostException if the IP address of the proxy server
     * host could not be determined.
     */
    Socket openSocket(String host, int port) throws IOException, UnknownHostException;


    /**
     * Retrieves an input stream for the specified socket. Implementations
     * may wrap the socket's stream.
     *
     * @param socket Socket returned by <code>openSocket(String, int)</code>.
     * @return A new or wrapped input stream.
     * @exception IOException if failed to extract the input stream.
     */
    InputStream getInputStream(Socket socket) throws IOException;


    /**
     * Retrieves an output stream for the specified socket. Please refer
     * to the documentation of the equivalent
     * <code>getInputStream(java.net.Socket)</code> method
     * for complete information.
     *
     * @param socket Socket returned by <code>openSocket(String, int)</code>.
     * @return A new or wrapped output stream.
     * @exception IOException if failed to extract the output stream.
     * @see #getInputStream(java.net.Socket)
     */
    OutputStream getOutputStream(Socket socket) throws IOException;
}
