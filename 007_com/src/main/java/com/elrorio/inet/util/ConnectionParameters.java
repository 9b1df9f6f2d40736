package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable {

    public static final long INFINITE_TIMEOUT = 0;

    private static final String DEFAULT_PROXY_TYPE;
    private static final int DEFAULT_BUFFER_SIZE = -1;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final int DEFAULT_WINDOW_SIZE = 2 * 1024 *1024;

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

    private static final String[] messages;

    // Decodes the string table used for labels and validation messages.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 7;
        int position = -1;
        int key = 75;
        boolean secondPart = false;
        int[] mask = {72, 62, 36, 22, 123, 113, 103};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 13;
            position = -1;
            key = 69;
            secondPart = true;
        }
        messages = decoded;
        DEFAULT_PROXY_TYPE = messages[8];
    }

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                long soTimeout, int sendBuffer, int receiveBuffer,
                                Integer trafficClass, Boolean tcpNoDelay,
                                String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType,
                                long minIncomingWindowSize, long maxIncomingWindowSize) {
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

    public ConnectionParameters(String host, int port,
                                long connectionTimeout, long readTimeout,
                                int sendBuffer, int receiveBuffer,
                                Integer trafficClass, Boolean tcpNoDelay,
                                String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword,
                                String proxyType) {
        this(host, port, connectionTimeout, readTimeout, sendBuffer, receiveBuffer,
                trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId,
                proxyPassword, proxyType, 419430L, 2 * 1024 * 1024);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                String proxyHost, int proxyPort, String proxyUserId,
                                String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, DEFAULT_BUFFER_SIZE,
                DEFAULT_BUFFER_SIZE, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(ConnectionParameters parameters) {
        this(parameters.host, parameters.port, parameters.connectionTimeout,
                parameters.soTimeout, parameters.sendBuffer, parameters.receiveBuffer,
                parameters.trafficClass, parameters.tcpNoDelay, parameters.proxyHost,
                parameters.proxyPort, parameters.proxyUserId, parameters.proxyPassword,
                parameters.proxyType, parameters.minIncomingWindowSize,
                parameters.maxIncomingWindowSize);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long readTimeout,
                                int sendBuffer, int receiveBuffer, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword,
                                String proxyType) {
        this(host, port, connectionTimeout, readTimeout, sendBuffer, receiveBuffer,
            null, true, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout,
                sendBuffer, receiveBuffer, null, DEFAULT_PROXY_PORT,
                null, null, messages[9]);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout) {
        this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE,
                DEFAULT_BUFFER_SIZE);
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
        Assert.inRangeInclusive(port, 0L, 65535L, messages[11]);
        this.port = port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, messages[17]);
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
        Assert.greaterOrEqual(soTimeout, 0L, messages[13]);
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
        socket = useProxy() ? createProxySocket() : createPlainSocket();
        initSocket(socket);
        return socket;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] messages =
                ConnectionParameters.messages;
        builder.append(messages[10]).append(host).append('\'')
            .append(messages[0]).append(port)
            .append(messages[2]).append(connectionTimeout)
            .append(messages[5]).append(soTimeout)
            .append(messages[7]).append(sendBuffer)
            .append(messages[14]).append(receiveBuffer)
            .append(messages[15]).append(trafficClass)
            .append(messages[16]).append(tcpNoDelay)
            .append(messages[12]).append(proxyHost).append('\'')
            .append(messages[3]).append(proxyPort)
            .append(messages[1]).append(proxyUserId).append('\'')
            .append(messages[4]).append(proxyType).append('\'')
            .append('}');
        return builder.toString();
    }

    private boolean useProxy() {
        return proxyHost != null;
    }

    private Socket createProxySocket() throws IOException {
        return TimedSocket.getSocket(host, port, connectionTimeout, proxyHost,
            proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    private Socket createPlainSocket() throws IOException {
        return TimedSocket.getSocket(host, port, connectionTimeout,
            sendBuffer, receiveBuffer);
    }

    private void initSocket(Socket socket) throws SocketException {
        socket.setSoTimeout((int) soTimeout);
        if (trafficClass != null)
            socket.setTrafficClass(trafficClass);
        if (tcpNoDelay != null)
            socket.setTcpNoDelay(tcpNoDelay);
    }

}
