package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable {

    public static final long INFINITE_TIMEOUT = 0L;

    private static final int DEFAULT_BUFFER_SIZE = -1;
    private static final String DEFAULT_PROXY_TYPE;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024;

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
    private static final String[] decodedStrings;

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType, long minIncomingWindowSize, long maxIncomingWindowSize) {
        Parameters.assertNotNull(host);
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

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType, 0x66666,
                DEFAULT_WINDOW_SIZE);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(ConnectionParameters params) {
        this(params.host, params.port, params.connectionTimeout, params.soTimeout, params.sendBuffer, params.receiveBuffer, params.trafficClass, params.tcpNoDelay, params.proxyHost, params.proxyPort, params.proxyUserId, params.proxyPassword, params.proxyType, params.minIncomingWindowSize, params.maxIncomingWindowSize);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, Boolean.TRUE, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null, DEFAULT_PROXY_PORT, null, null, decodedStrings[13]);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout) {
        this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
    }

    public ConnectionParameters(String host, int port) {
        this(host, port, INFINITE_TIMEOUT);
    }

    public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer) {
        this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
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
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 0L, 65535L, decodedStrings[2]);
        this.port = port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, decodedStrings[12]);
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
        Assert.greaterOrEqual(soTimeout, 0L, decodedStrings[10]);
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
        Socket socket;
        try {
            socket = useProxy() ? createProxySocket() : createPlainSocket();
        } catch (IOException e) {
            throw propagate(e);
        }
        initSocket(socket);
        return socket;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(decodedStrings[8])
                .append(host)
                .append('\'')
                .append(decodedStrings[3])
                .append(port)
                .append(decodedStrings[15])
                .append(connectionTimeout)
                .append(decodedStrings[0])
                .append(soTimeout)
                .append(decodedStrings[5])
                .append(sendBuffer)
                .append(decodedStrings[9])
                .append(receiveBuffer)
                .append(decodedStrings[6])
                .append(trafficClass)
                .append(decodedStrings[11])
                .append(tcpNoDelay)
                .append(decodedStrings[1])
                .append(proxyHost)
                .append('\'')
                .append(decodedStrings[7])
                .append(proxyPort)
                .append(decodedStrings[14])
                .append(proxyUserId)
                .append('\'')
                .append(decodedStrings[16])
                .append(proxyType)
                .append('\'')
                .append('}')
                .toString();
    }

    private boolean useProxy() {
        return proxyHost != null;
    }

    private Socket createProxySocket() throws IOException {
        return TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    private Socket createPlainSocket() throws IOException {
        return TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
    }

    private void initSocket(Socket socket) throws IOException {
        try {
            socket.setSoTimeout((int) soTimeout);

            if (trafficClass != null) {
                socket.setTrafficClass(trafficClass);
            }
        } catch (SocketException e) {
            throw propagate(e);
        }
        try {
            if (tcpNoDelay != null) {
                socket.setTcpNoDelay(tcpNoDelay);
            }
        } catch (SocketException e) {
            throw propagate(e);
        }
    }

    private static IOException propagate(IOException e) {
        return e;
    }

    static {
        String[] description = new String[18];
        int count = 0;
        String string = "";
        int length = "".length();
        int segmentLength = 12;
        int offset = -1;
        int key = 73;
        boolean lastPart = false;
        int[] masks = {31, 94, 122, 114, 99, 60, 26};
        // Two XOR-encoded parts; each segment is followed by the length of the next one
        while (true) {
            offset++;
            char[] chars = string.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            description[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < length) {
                segmentLength = string.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            length = "".length();
            segmentLength = 13;
            offset = -1;
            key = 54;
            lastPart = true;
        }
        decodedStrings = description;
        DEFAULT_PROXY_TYPE = decodedStrings[17];
    }
}
