package com.elrorio;

import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Endpoint connector, which connects to the endpoint using java sockets.
 */
public class SocketConnector implements Connectable<ByteSource> {

    public static SocketConnector create(TransportAddress remoteAddress, Duration timeout) {
        return new SocketConnector(new TransportSettings(remoteAddress, timeout.toMillis()), SocketOptions.defaults());
    }

    public static SocketConnector create(String host, int port, long timeoutMillis) {
        return create(new TransportAddress(host, port), Duration.ofMillis(timeoutMillis));
    }

    private final TransportSettings config;
    private final SocketOptions socketConfigurer;

    /**
     * Initializes this instance with connector configuration.
     *
     * @param config           a connector config to use.
     * @param socketConfigurer a socket configurer.
     */
    public SocketConnector(TransportSettings config, SocketOptions socketConfigurer) {
        Preconditions2.requireNonNull(config);
        this.config = config;
        Preconditions2.requireNonNull(socketConfigurer);
        this.socketConfigurer = socketConfigurer;
    }

    /**
     * Initializes this instance with connector configuration.
     *
     * @param config a connector config to use.
     */
    public SocketConnector(TransportSettings config) {
        this(config, SocketOptions.defaults());
    }

    public TransportAddress getAddress() {
        return config.getRemoteAddress();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ByteSource connect() throws WrappedIOException4 {
        Socket socket = null;
        try {
            socket = new Socket();
            configureSocket(socket);
            socket.connect(config.getRemoteAddress().asSocketAddress(), (int) config.getTimeout());
            return new SslEndpoint(socket);
        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new DefaultSettings();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new WrappedIOException4(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return labels[1] +
                config +
                labels[0] +
                socketConfigurer +
                '}';
    }

    protected void configureSocket(Socket socket) throws Exception {
        socket.setSoTimeout((int) config.getTimeout());
        socketConfigurer.applyTo(socket);
        if (config.getLocalAddress() != null) {
            socket.bind(config.getLocalAddress().asSocketAddress());
        }
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            if (i % 5 == 0) {
                chars[i] = (char) (chars[i] ^ 119);
            } else if (i % 5 == 1) {
                chars[i] = (char) (chars[i] ^ 94);
            } else if (i % 5 == 2) {
                chars[i] = (char) (chars[i] ^ 48);
            } else if (i % 5 == 3) {
                chars[i] = (char) (chars[i] ^ 118);
            } else {
                chars[i] = (char) (chars[i] ^ 107);
            }
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 107);
        }
        return chars;
    }

    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
}
