package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class PassiveSocketConnector implements com.elrorio.inet.util.connection.Connector {

    private static final int BACK_LOG = 5;
    private final ServerSocket server;
    private final Integer sendBufferSize;

    public PassiveSocketConnector(InetAddress bindAddress, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, bufferSizeMessage);
        this.sendBufferSize = sendBufferSize;

        server = new ServerSocket();
        if (receiveBufferSize != null) {
            server.setReceiveBufferSize(receiveBufferSize);
        }
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(bindAddress, port), BACK_LOG);
    }

    public PassiveSocketConnector(String bindAddress, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(bindAddress), port, receiveBufferSize, sendBufferSize);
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

    public com.elrorio.inet.util.connection.Connection openConnection() throws IOException {
        Socket socket = server.accept();
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
        return new SocketConnection(socket);
    }

    public void close() {
        try {
            server.close();
        } catch (Exception e) {
            // skip
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    
    private static String decodeString(char[] arr) {
        int i = 0;
        for (int n = arr.length; n > i; i++) {
            arr[i] = (char) (arr[i] ^ switch (i % 5) {case 0 -> 13; case 1 -> 114; case 2 -> 78; case 3 -> 106; default -> 68;});
        }
        return new String(arr).intern();
    }
    
    
    
    private static char[] prepareChars(String value) {
        char[] a = value.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 0x44);
        }
        return a;
    }

    private static final String bufferSizeMessage = decodeString(prepareChars(""));
}
