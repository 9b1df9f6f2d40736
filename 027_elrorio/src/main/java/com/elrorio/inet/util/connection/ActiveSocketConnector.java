package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class ActiveSocketConnector implements com.elrorio.inet.util.connection.Connector {

    private final InetAddress address;
    private final int port;
    private final InetAddress localAddress;
    private final int localPort;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private long timeout;
    private static final String[] messages = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    public ActiveSocketConnector(InetAddress address, int port, InetAddress localAddress, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize) {
        Assert.notNull(address);
        this.address = address;
        Assert.inRangeExclusive(port, 0L, 65536L, messages[0] + port);
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.isTrue(receiveBufferSize == null || receiveBufferSize > 0, messages[1]);
        this.receiveBufferSize = receiveBufferSize;
        Assert.isTrue(sendBufferSize == null || sendBufferSize > 0, messages[1]);
        this.sendBufferSize = sendBufferSize;
        setTimeout(timeout);
    }

    /**
     * Creates new {@link com.elrorio.inet.util.connection.ActiveSocketConnector}.
     *
     * @param host               server IP address or hostname
     * @param port               server port
     * @param localHost          local IP address or hostname
     * @param localPort          local port
     * @param timeout            timeout is in milliseconds, with zero being interpreted as no timeout
     * @param receiveBufferSize  size of receive buffer in bytes
     * @param sendBufferSize     size of send buffer in bytes
     * @throws java.net.UnknownHostException in case if host cannot be resolved
     */
    public ActiveSocketConnector(String host, int port, String localHost, int localPort, long timeout, Integer receiveBufferSize, Integer sendBufferSize) throws UnknownHostException {
        this(InetAddress.getByName(host), port, localHost != null? InetAddress.getByName(localHost) : null, localPort, timeout, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(InetAddress address, int port, Integer receiveBufferSize, Integer sendBufferSize) {
        this(address, port, null, 0, 0L, receiveBufferSize, sendBufferSize);
    }

    /**
     * Creates new {@link com.elrorio.inet.util.connection.ActiveSocketConnector}.
     *
     * @param host               server IP address or hostname
     * @param port               server port
     * @param receiveBufferSize  size of receive buffer in bytes
     * @param sendBufferSize     size of send buffer in bytes
     * @throws IOException       in case if host cannot be resolved
     */
    public ActiveSocketConnector(String host, int port, Integer receiveBufferSize, Integer sendBufferSize) throws IOException {
        this(InetAddress.getByName(host), port, receiveBufferSize, sendBufferSize);
    }

    public ActiveSocketConnector(String host, int port) throws IOException {
        this(host, port, null, null);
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
        Assert.greaterOrEqual(timeout, 0L, messages[2]);
        this.timeout = timeout;
    }

    public com.elrorio.inet.util.connection.Connection openConnection() throws IOException {
        Socket socket = connect();
        return new SocketConnection(socket);
    }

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

    
    private static String decodeString(char[] arr) {
        int i = 0;
        for (int n = arr.length; n > i; i++) {
            arr[i] = (char) (arr[i] ^ switch (i % 5) {case 0 -> 75; case 1 -> 72; case 2 -> 119; case 3 -> 75; default -> 88;});
        }
        return new String(arr).intern();
    }
    
    
    
    private static char[] prepareChars(String value) {
        char[] a = value.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 0x58);
        }
        return a;
    }
}
