package com.elrorio.inet.util;

import com.elrorio.util.Preconditions;
import com.elrorio.Preconditions2;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable {

    public static final long serialVersionUID = 0L;

    private static final int UNSET_VALUE = -1;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private static final int DEFAULT_MAX_WINDOW_SIZE = 1048576;

    private String host;
    private int port;
    private long connectionTimeout;
    private long soTimeout;
    private int sendBuffer;
    private int receiveBuffer;
    private Integer trafficClass;
    private Boolean tcpNoDelay;
    private String proxyHost;
    private int proxyPort;
    private String proxyUserId;
    private String proxyPassword;
    private String proxyType;
    private long minIncomingWindowSize;
    private long maxIncomingWindowSize;

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout,
                                int sendBuffer, int receiveBuffer, Integer trafficClass,
                                Boolean tcpNoDelay, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType,
                                long minIncomingWindowSize, long maxIncomingWindowSize) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.soTimeout = soTimeout;
        this.sendBuffer = sendBuffer;
        this.receiveBuffer = receiveBuffer;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUserId = proxyUserId;
        this.proxyPassword = proxyPassword;
        this.proxyType = proxyType;
        this.minIncomingWindowSize = minIncomingWindowSize;
        this.maxIncomingWindowSize = maxIncomingWindowSize;
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout,
                                int sendBuffer, int receiveBuffer, Integer trafficClass,
                                Boolean tcpNoDelay, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass,
                tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType,
                209715, DEFAULT_MAX_WINDOW_SIZE);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost,
                                int proxyPort, String proxyUserId, String proxyPassword,
                                String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, UNSET_VALUE, UNSET_VALUE, proxyHost,
                proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(ConnectionParameters parameters) {
        this(parameters.host, parameters.port, parameters.connectionTimeout, parameters.soTimeout,
                parameters.sendBuffer, parameters.receiveBuffer, parameters.trafficClass,
                parameters.tcpNoDelay, parameters.proxyHost, parameters.proxyPort, parameters.proxyUserId,
                parameters.proxyPassword, parameters.proxyType, parameters.minIncomingWindowSize,
                parameters.maxIncomingWindowSize);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout,
                                int sendBuffer, int receiveBuffer, String proxyHost,
                                int proxyPort, String proxyUserId, String proxyPassword,
                                String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, null,
                proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null, DEFAULT_PROXY_PORT, null, null, DEFAULT_PROXY_TYPE);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout) {
        this(host, port, connectionTimeout, UNSET_VALUE, UNSET_VALUE);
    }

    public ConnectionParameters(String host, int port) {
        this(host, port, 0);
    }

    public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer) {
        this(host, port, 0, sendBuffer, receiveBuffer);
    }

    public void setMinIncomingWindowSize(long minIncomingWindowSize) {
        this.minIncomingWindowSize = minIncomingWindowSize;
    }

    public long getMinIncomingWindowSize() {
        return minIncomingWindowSize;
    }

    public void setMaxIncomingWindowSize(long maxIncomingWindowSize) {
        this.maxIncomingWindowSize = maxIncomingWindowSize;
    }

    public long getMaxIncomingWindowSize() {
        return maxIncomingWindowSize;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Preconditions2.checkNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Preconditions2.checkInRange(port, 0L, 65535L, strings[13]);
        this.port = port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Preconditions2.checkGreaterOrEqual(connectionTimeout, 0L, strings[14]);
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getTrafficClass() {
        return trafficClass;
    }

    public void setTrafficClass(Integer trafficClass) {
        this.trafficClass = trafficClass;
    }

    public long getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(long soTimeout) {
        Preconditions2.checkGreaterOrEqual(soTimeout, 0L, strings[15]);
        this.soTimeout = soTimeout;
    }

    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public int getSendBuffer() {
        return sendBuffer;
    }

    public void setSendBuffer(int sendBuffer) {
        this.sendBuffer = sendBuffer;
    }

    public int getReceiveBuffer() {
        return receiveBuffer;
    }

    public void setReceiveBuffer(int receiveBuffer) {
        this.receiveBuffer = receiveBuffer;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public void setProxyUserId(String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public Socket createSocket() throws IOException {
        Socket socket = useProxy() ? createProxySocket() : createPlainSocket();
        initSocket(socket);
        return socket;
    }

    @Override
    public String toString() {
        return strings[10] + host + '\'' +
                strings[12] + port +
                strings[9] + connectionTimeout +
                strings[2] + soTimeout +
                strings[7] + sendBuffer +
                strings[8] + receiveBuffer +
                strings[5] + trafficClass +
                strings[11] + tcpNoDelay +
                strings[1] + proxyHost + '\'' +
                strings[4] + proxyPort +
                strings[6] + proxyUserId + '\'' +
                strings[3] + proxyType + '\'' +
                '}';
    }

    private boolean useProxy() {
        return proxyHost != null;
    }

    private Socket createProxySocket() throws IOException {
        return SocketConnector.connectViaProxy(host, port, connectionTimeout,
                proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    private Socket createPlainSocket() throws IOException {
        return SocketConnector.connectWithBuffers(host, port, connectionTimeout,
                sendBuffer, receiveBuffer);
    }

    private void initSocket(Socket socket) throws SocketException {
        socket.setSoTimeout((int)soTimeout);
        if (trafficClass != null) {
            socket.setTrafficClass(trafficClass);
        }
        if (tcpNoDelay != null) {
            socket.setTcpNoDelay(tcpNoDelay);
        }
    }

    private static final String[] strings;

    // String constants are stored XOR-encoded and decoded once at class load.
    static {
        DEFAULT_PROXY_TYPE = decode("");
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
