package com.elrorio.inet.util;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters
implements Serializable {
    public static final long INFINITE_TIMEOUT = 0L;
    private static final int UNSET_VALUE = -1;
    private static final String DEFAULT_PROXY_TYPE;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final int DEFAULT_WINDOW_SIZE = 2097152;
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
        Checks.requireNonNull((Object) host);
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
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType, 419430L, 2097152L);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, -1, -1, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(ConnectionParameters connectionParameters) {
        this(connectionParameters.host, connectionParameters.port, connectionParameters.connectionTimeout, connectionParameters.soTimeout, connectionParameters.sendBuffer, connectionParameters.receiveBuffer, connectionParameters.trafficClass, connectionParameters.tcpNoDelay, connectionParameters.proxyHost, connectionParameters.proxyPort, connectionParameters.proxyUserId, connectionParameters.proxyPassword, connectionParameters.proxyType, connectionParameters.minIncomingWindowSize, connectionParameters.maxIncomingWindowSize);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, true, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null, 1080, null, null, decodedStrings[15]);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout) {
        this(host, port, connectionTimeout, -1, -1);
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
        return this.minIncomingWindowSize;
    }

    public void setMaxIncomingWindowSize(long maxIncomingWindowSize) {
        this.maxIncomingWindowSize = maxIncomingWindowSize;
    }

    public long getMaxIncomingWindowSize() {
        return this.maxIncomingWindowSize;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        Preconditions.checkNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        Preconditions.checkInRange(port, 0L, 65535L, decodedStrings[2]);
        this.port = port;
    }

    public long getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Preconditions.checkMinimum(connectionTimeout, 0L, decodedStrings[1]);
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getTrafficClass() {
        return this.trafficClass;
    }

    public void setTrafficClass(Integer trafficClass) {
        this.trafficClass = trafficClass;
    }

    public long getSoTimeout() {
        return this.soTimeout;
    }

    public void setSoTimeout(long soTimeout) {
        Preconditions.checkMinimum(soTimeout, 0L, decodedStrings[11]);
        this.soTimeout = soTimeout;
    }

    public Boolean getTcpNoDelay() {
        return this.tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public int getSendBuffer() {
        return this.sendBuffer;
    }

    public void setSendBuffer(int sendBuffer) {
        this.sendBuffer = sendBuffer;
    }

    public int getReceiveBuffer() {
        return this.receiveBuffer;
    }

    public void setReceiveBuffer(int receiveBuffer) {
        this.receiveBuffer = receiveBuffer;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserId() {
        return this.proxyUserId;
    }

    public void setProxyUserId(String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return this.proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public Socket createSocket() throws IOException {
        Socket rc = TimedSocket.getMessages() == null && this.hasProxy() ? this.createProxiedSocket() : this.createDirectSocket();
        this.configureSocket(rc);
        return rc;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(decodedStrings[4]).append(this.host).append('\'').append(decodedStrings[16]).append(this.port).append(decodedStrings[7]).append(this.connectionTimeout).append(decodedStrings[5]).append(this.soTimeout).append(decodedStrings[3]).append(this.sendBuffer).append(decodedStrings[12]).append(this.receiveBuffer).append(decodedStrings[14]).append(this.trafficClass).append(decodedStrings[0]).append(this.tcpNoDelay).append(decodedStrings[17]).append(this.proxyHost).append('\'').append(decodedStrings[6]).append(this.proxyPort).append(decodedStrings[8]).append(this.proxyUserId).append('\'').append(decodedStrings[9]).append(this.proxyType).append('\'').append('}').toString();
    }

    private boolean hasProxy() {
        return this.proxyHost != null;
    }

    private Socket createProxiedSocket() throws IOException {
        return TimedSocket.getSocket(this.host, this.port, this.connectionTimeout, this.proxyHost, this.proxyPort, this.proxyUserId, this.proxyPassword, this.proxyType);
    }

    private Socket createDirectSocket() throws IOException {
        return TimedSocket.getSocket(this.host, this.port, this.connectionTimeout, this.sendBuffer, this.receiveBuffer);
    }

    private void configureSocket(Socket socket) throws SocketException {
        Message[] messages = TimedSocket.getMessages();
        socket.setSoTimeout((int)this.soTimeout);
        if (messages == null && this.trafficClass != null) {
            socket.setTrafficClass(this.trafficClass);
        }
        if (this.tcpNoDelay == null) return;
        socket.setTcpNoDelay(this.tcpNoDelay);
    }

    static {
        // Decodes the string table: each blob holds length-prefixed segments, XOR-masked per character.
        String[] strings = new String[18];
        int count = 0;
        String[] blobs = {"", ""};
        int[] firstLengths = {13, 7};
        int[] keys = {121, 61};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int segmentLength = firstLengths[blob];
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 30;
                            break;
                        case 1:
                            mask = 48;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 68;
                            break;
                        case 4:
                            mask = 25;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 86;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[blob] ^ mask));
                }
                strings[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(position);
                position++;
            }
        }
        decodedStrings = strings;
        DEFAULT_PROXY_TYPE = decodedStrings[13];
    }
}
