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

    // region Messages
    private static final String[] messages = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    // endregion

    public ActiveSocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize) {
        Assert.notNull(address);
        this.address = address;
        Assert.inRangeExclusive(port, 0L, 65536L, messages[1] + port);
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.isTrue(receiveBufferSize == null || receiveBufferSize > 0, messages[2]);
        this.receiveBufferSize = receiveBufferSize;
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, messages[2]);
        this.sendBufferSize = sendBufferSize;
        setTimeout(timeout);
    }

    public ActiveSocketConnector(String address, int port, String localAddress, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize) throws UnknownHostException {
        this(InetAddress.getByName(address), port, localAddress != null ? InetAddress.getByName(localAddress) : null, localPort, timeout, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) {
        this(address, port, null, 0, 0, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String address, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(address), port, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String address, int port) throws IOException {
        this(address, port, null, null);
    }

    public String getAddress() {
        return address.getHostAddress();
    }

    public int getPort() {
        return port;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, messages[0]);
        this.timeout = timeout;
    }

    public Connection openConnection() throws IOException {
        Socket socket = connect();
        return new SocketConnection(socket);
    }

    public void close() {
        // Nothing to do.
    }

    private Socket connect() throws IOException {
        try {
            return connect(localPort);
        } catch (BindException e) {
            return connect(0);
        }
    }

    private Socket connect(int localPort) throws IOException {
        Socket socket = new Socket();
        socket.setReuseAddress(true);
        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
        if (localAddress != null) {
            socket.bind(new InetSocketAddress(localAddress, localPort));
        }
        socket.connect(new InetSocketAddress(address, port), (int) timeout);
        return socket;
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x3D;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            result[i] ^= switch (i % 5) {
                case 0  ->  0x26;
                case 1  ->  0x3E;
                case 2  ->  0x03;
                case 3  ->  0x2A;
                default ->  0x3D;
            };
        }
        return new String(result).intern();
    }
}
