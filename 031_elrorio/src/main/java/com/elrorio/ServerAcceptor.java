package com.elrorio;

import com.elrorio.util.Time;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ServerAcceptor implements Acceptor<StreamTransport> {

    public static ServerAcceptor open(final TransportAddress localAddress, final int backlog,
                                      final Time soBlockingTime, final SocketOptions options)
        throws IOException {
        ServerSocket socket = new ServerSocket(localAddress.getPort(), backlog, localAddress.inetAddress());
        socket.setReuseAddress(true);
        if (soBlockingTime != null) {
            socket.setSoTimeout((int)soBlockingTime.toMillis());
        }
        return new ServerAcceptor(socket, soBlockingTime, options);
    }

    private final ServerSocket socket;
    private final Time timeout;
    private final SocketOptions handler;
    private final TransportAddress address;
    private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public ServerAcceptor(ServerSocket socket, Time timeout, SocketOptions options) {
        Checks.notNull(socket);
        this.socket = socket;
        this.timeout = timeout;
        Checks.notNull(options);
        this.handler = options;
        this.address = new TransportAddress(this.socket.getInetAddress(), this.socket.getLocalPort());
    }

    @Override
    public TransportAddress getAddress() {
        return address;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(socket);
    }

    @Override
    public StreamTransport connect() throws ConnectionException {
        Socket session = null;
        try {
            session = socket.accept();
            configure(session);
            return new SocketTransport(session);
        }
        catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(session);
            throw new AcceptTimeoutException();
        }
        catch (Exception e) {
            StreamUtils.closeQuietly(session);
            throw new ConnectionException(e);
        }
    }

    @Override
    public String toString() {
        return TEXTS[3] + socket + TEXTS[1] + timeout + TEXTS[0] + handler + TEXTS[2] + address + '}';
    }

    private void configure(Socket socket) throws Exception {
        if (timeout != null) {
            socket.setSoTimeout((int)timeout.toMillis());
        }
        handler.apply(socket);
    }

    // Stored strings are XOR-masked and decoded once at class initialization.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 24; break;
                case 1: key = 103; break;
                case 2: key = 52; break;
                case 3: key = 6; break;
                default: key = 64; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
