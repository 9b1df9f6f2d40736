package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection interface for managing socket connections.
 */
public interface SocketConnection {

    /**
     * Establishes a socket connection using the specified port range.
     *
     * @param portRange the port range to use
     * @param index     the index
     *
     * @throws InetCheckedException if a connection cannot be established
     */
    void connect(PortRange portRange, int index) throws InetCheckedException;

    /**
     * Sets the connect and read timeout in milliseconds.
     *
     * @param connectTimeout the time in milliseconds to wait for the connection to be established before a timeout (0 for no timeout)
     * @param readTimeout    the time in milliseconds to wait for data during reads before a timeout (0 for no timeout)
     *
     * @throws InetCheckedException if the timeouts cannot be set
     */
    void setTimeouts(int connectTimeout, int readTimeout) throws InetCheckedException;

    /**
     * Sets connection options.
     */
    void configure(final String host, final int port, final int bufferSize,
                   final int timeout, final boolean passive, final boolean connectionMode)
            throws InetCheckedException;

    /**
     * Sets connection options.
     */
    void configureProxy(final String host, final int port,
                        final int bufferSize, final boolean passive,
                        final boolean connectionMode, final int proxyType,
                        final String proxyHost, final int proxyPort, final String username,
                        final String password, final String proxyUsername)
            throws InetCheckedException;

    void disconnect();

    /**
     * Returns true if connected.
     */
    boolean isConnected();

    /**
     * Returns the input stream.
     */
    InputStream getInputStream() throws InetCheckedException;

    /**
     * Returns the output stream.
     *
     * @throws InetCheckedException if an error occurs
     */
    OutputStream getOutputStream() throws InetCheckedException;

    /**
     * Returns a string representing the host name or IP address.
     */
    String getHostName();

    /**
     * Set the passive mode for the connection.
     *
     * @param passive The passive mode
     */
    void setPassive(boolean passive);

    /**
     * Change the buffer size.
     */
    void setBufferSize(int size);

    /**
     * Set the connection timeout.
     */
    void setTimeout(int timeout);
}
