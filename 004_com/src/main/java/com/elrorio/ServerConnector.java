package com.elrorio;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ServerConnector implements Endpoint<ByteSource> {
    private final ServerSocket socket;
    private final Duration timeout;
    private final SocketOptions handler;
    private final TransportAddress address;

    private static final String[] z = {z(z("")),
            z(z("")), z(z("")),
            z(z(""))};

    public static ServerConnector create(TransportAddress listenAddress, int backlog, Duration timeout, SocketOptions handler) throws IOException {
        ServerSocket socket = new ServerSocket(listenAddress.getPort(), backlog, listenAddress.inetAddress());

        socket.setReuseAddress(true);

        if (timeout != null) {
            socket.setSoTimeout((int) timeout.toMillis());
        }

        return new ServerConnector(socket, timeout, handler);
    }

    public ServerConnector(ServerSocket socket, Duration timeout, SocketOptions handler) {
        Preconditions2.requireNonNull(socket);

        this.socket = socket;
        this.timeout = timeout;

        Preconditions2.requireNonNull(handler);

        this.handler = handler;
        // Передаем this.socket.getInetAddress(), где может быть wildcard-адрес 0.0.0.0
        this.address = new TransportAddress(this.socket.getInetAddress(), this.socket.getLocalPort());
    }

    @Override
    public TransportAddress getAddress() {
        return this.address;
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(this.socket);
    }

    @Override
    public ByteSource connect() throws WrappedIOException4 {
        Socket client = null;

        try {
            client = this.socket.accept();
            this.configure(client);

            return new SslEndpoint(client);
        } catch (SocketTimeoutException e) {
            IoUtils.closeQuietly(client);
            throw new DefaultSettings();
        } catch (Exception e) {
            IoUtils.closeQuietly(client);
            throw new WrappedIOException4(e);
        }
    }

    @Override
    public String toString() {
        return z[0] + this.socket + z[3] + this.timeout + z[2] + this.handler + z[1] + this.address + '}';
    }

    private void configure(Socket client) throws Exception {
        if (this.timeout != null) {
            client.setSoTimeout((int) this.timeout.toMillis());
        }

        this.handler.applyTo(client);
    }

    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x5e;
        }
        return cs;
    }

    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 42;
                    break;
                case 1:
                    i2 = 18;
                    break;
                case 2:
                    i2 = 52;
                    break;
                case 3:
                    i2 = 98;
                    break;
                default:
                    i2 = 94;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }

}
