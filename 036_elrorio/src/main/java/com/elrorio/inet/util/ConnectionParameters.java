package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable {

    public static final long INFINITE_TIMEOUT = 0;

    private static final int DEFAULT_BUFFER_SIZE = -1;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private static final int DEFAULT_WINDOW_SIZE = 1048576;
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
    private static final String[] strings;

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay,
                                String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType, long minIncomingWindowSize, long maxIncomingWindowSize) {
        Preconditions.checkNotNull((Object)host);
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
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType, 209715L, 1048576L);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, -1, -1, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(ConnectionParameters parameters) {
        this(parameters.host, parameters.port, parameters.connectionTimeout, parameters.soTimeout, parameters.sendBuffer, parameters.receiveBuffer, parameters.trafficClass, parameters.tcpNoDelay, parameters.proxyHost, parameters.proxyPort, parameters.proxyUserId, parameters.proxyPassword, parameters.proxyType, parameters.minIncomingWindowSize, parameters.maxIncomingWindowSize);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, null, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null, DEFAULT_PROXY_PORT, null, null, DEFAULT_PROXY_TYPE);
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
        Assert.inRangeInclusive(port, 0L, 65535L, strings[2]);
        this.port = port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, strings[0]);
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
        Assert.greaterOrEqual(soTimeout, 0L, strings[1]);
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
        return new StringBuilder().append(strings[12]).append(host).append('\'').append(strings[10]).append(port).append(strings[7]).append(connectionTimeout).append(strings[6]).append(soTimeout).append(strings[5]).append(sendBuffer).append(strings[15]).append(receiveBuffer).append(strings[14]).append
                (trafficClass).append(strings[4]).append(tcpNoDelay).append(strings[13]).append(proxyHost).append('\'').append(strings[8]).append(proxyPort).append(strings[3]).append(proxyUserId).append('\'').append(strings[11]).append
                (proxyType).append('\'').append('}').toString();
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

    private void initSocket(Socket socket) throws SocketException {
        socket.setSoTimeout((int) soTimeout);
        if (trafficClass != null) {
            socket.setTrafficClass(trafficClass);
        }
        if (tcpNoDelay != null) {
            socket.setTcpNoDelay(tcpNoDelay);
        }
    }

    // Decodes the string constants.
    static {
        String[] decoded = new String[16];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = 15;
        String defaultProxyType = null;
        decode:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int remaining = length;
            char[] buffer = chars;
            int step;
            if (length <= 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char c = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 95;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 7;
                                break;
                            case 3:
                                key = 59;
                                break;
                            default:
                                key = 118;
                                break;
                        }
                        work[offset] = (char) (c ^ key);
                        position++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        offset = remaining;
                    }
                    step = 1;
                    continue;
                }
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue decode;
                        case 11:
                            target[index] = value;
                            target = decoded;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue decode;
                        case 12:
                            target[index] = value;
                            target = decoded;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue decode;
                        case 13:
                            target[index] = value;
                            target = decoded;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue decode;
                        case 14:
                            target[index] = value;
                            break decode;
                        case 15:
                            defaultProxyType = value;
                            encoded = "";
                            state = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                step = 0;
            }
        }
        DEFAULT_PROXY_TYPE = defaultProxyType;
        strings = decoded;
    }
}
