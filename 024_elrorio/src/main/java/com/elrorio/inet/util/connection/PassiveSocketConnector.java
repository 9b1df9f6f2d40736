package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class PassiveSocketConnector implements Connector {

    private final static int BACK_LOG = 5;
    private final ServerSocket server;
    private final Integer sendBufferSize;

    public PassiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, bufferSizeMessage);
        this.sendBufferSize = sendBufferSize;
        server = new ServerSocket();
        if (receiveBufferSize != null) {
            server.setReceiveBufferSize(receiveBufferSize);
        }
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port), BACK_LOG);
    }

    public PassiveSocketConnector(String host, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(host), port, receiveBufferSize, sendBufferSize);
    }

    @Override
    public String getAddress() {
        return server.getInetAddress().getHostAddress();
    }

    @Override
    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public long getTimeout() throws IOException {
        return server.getSoTimeout();
    }

    @Override
    public void setTimeout(long timeout) throws IOException {
        server.setSoTimeout((int) timeout);
    }

    @Override
    public Connection openConnection() throws IOException {
        Socket socket = server.accept();
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
        return new SocketConnection(socket);
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();

        super.finalize();
    }

    private static final String bufferSizeMessage;
    static {
        bufferSizeMessage = decode(toChars(""));

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
