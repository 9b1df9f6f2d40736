package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class ActiveSocketConnector implements Connector {

    private final InetAddress address;
    private final int port;
    private final InetAddress localAddress;
    private final int localPort;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private long timeout;

    public ActiveSocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, Integer receiveBufferSize,
                                 Integer sendBufferSize) {
        Assert.notNull(address);
        this.address = address;
        Assert.inRangeExclusive(port, 0L, 65536L, encodedStrings[2] + port);
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.isTrue(receiveBufferSize == null || receiveBufferSize > 0, encodedStrings[1]);
        this.receiveBufferSize = receiveBufferSize;
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, encodedStrings[1]);
        this.sendBufferSize = sendBufferSize;
        setTimeout(timeout);
    }

    public ActiveSocketConnector(String host, int port, String localHost, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize)
            throws UnknownHostException {
        this(InetAddress.getByName(host), port, localHost != null ? InetAddress.getByName(localHost) : null, localPort, timeout, receiveBufferSize,
                sendBufferSize);
    }

    public ActiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) {
        this(address, port, null, 0, 0L, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String host, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(host), port, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String host, int port) throws IOException {
        this(host, port, null, null);
    }

    @Override
    public String getAddress() {
        return address.getHostAddress();
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, encodedStrings[0]);
        this.timeout = timeout;

    }

    @Override
    public Connection openConnection() throws IOException {
        Socket socket = connect();
        return new SocketConnection(socket);
    }

    @Override
    public void close() {

    }

    private Socket connect() throws IOException {
        try {
            return connect(localPort);
        } catch (BindException e) {
            return connect(0);
        }
    }

    private Socket connect(int bindPort) throws IOException {
        Socket socket = new Socket();
        socket.setReuseAddress(true);
        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
        if (localAddress != null) {
            socket.bind(new InetSocketAddress(localAddress, bindPort));
        }
        socket.connect(new InetSocketAddress(address, port), (int) timeout);

        return socket;
    }

    private static final String[] encodedStrings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
