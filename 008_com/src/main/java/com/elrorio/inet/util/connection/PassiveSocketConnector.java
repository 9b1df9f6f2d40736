package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Passive connector implementation.
 */
public final class PassiveSocketConnector implements Connector {

    private static final int BACK_LOG = 5;

    private final ServerSocket server;
    private final Integer sendBufferSize;

    // region Illegal arguments errors
    private static final String invalidBufferSizeMessage = decodeString(toXorChars(""));
    // endregion

    public PassiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, invalidBufferSizeMessage);
        this.sendBufferSize = sendBufferSize;
        server = new ServerSocket();
        if (receiveBufferSize != null) {
            server.setReceiveBufferSize(receiveBufferSize);
        }
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port), BACK_LOG);
    }

    public PassiveSocketConnector(String address, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(address), port, receiveBufferSize, sendBufferSize);
    }

    public String getAddress() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public long getTimeout() throws IOException {
        return server.getSoTimeout();
    }

    public void setTimeout(long timeout) throws IOException {
        server.setSoTimeout((int) timeout);
    }

    public Connection openConnection() throws IOException {
        Socket socket = server.accept();
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
        return new SocketConnection(socket);
    }

    public void close() {
        // Explicitly ignore socket exceptions.
        try {
            server.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x33;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            result[i] ^= switch (i % 5) {
                case 0  ->  0x2B;
                case 1  ->  0x64;
                case 2  ->  0x1B;
                case 3  ->  0x68;
                default ->  0x33;
            };
        }
        return new String(result).intern();
    }
}
