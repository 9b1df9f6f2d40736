package com.elrorio.inet;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

import com.elrorio.ArgumentChecks;
import com.elrorio.Preconditions;

public class ConnectionSettings implements Serializable {
    public static final long serialVersionUID = 0;
    private static final int UNSET_PORT = -1;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String localAddress;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 2048;

    private String host;
    private int port;
    private long connectTimeout;
    private long soTimeout;
    private int localPort;
    private int maxLocalPort;
    private Integer trafficClass;
    private Boolean tcpNoDelay;

    private String proxyHost;
    private int proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private String proxyDomain;

    private long readTimeout;
    private long writeTimeout;

    private static final String[] STRINGS;


    public ConnectionSettings(String host, int port, long connectTimeout, long soTimeout, int localPort,
                              int maxLocalPort, Integer trafficClass, Boolean tcpNoDelay, String proxyHost,
                              int proxyPort, String proxyUser, String proxyPassword, String proxyDomain, long readTimeout, long writeTimeout) {
        ArgumentChecks.requireNonNull((Object) host);
        this.host = host;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
        this.localPort = localPort;
        this.maxLocalPort = maxLocalPort;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.proxyDomain = proxyDomain;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }
    public ConnectionSettings(String host, int port, long connectTimeout, long soTimeout,
                              int localPort, int maxLocalPort, Integer trafficClass, Boolean tcpNoDelay,
                              String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {

        this(host, port, connectTimeout, soTimeout, localPort, maxLocalPort,
             trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUser, proxyPassword,
             proxyDomain, 419430L, DEFAULT_BUFFER_SIZE);
    }
    public ConnectionSettings(String host, int port, long connectTimeout,
                              String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {

        this(host, port, connectTimeout, connectTimeout, UNSET_PORT, UNSET_PORT,
             proxyHost, proxyPort, proxyUser, proxyPassword,
             proxyDomain);
    }

    public ConnectionSettings(String host, int port, long connectTimeout, long soTimeout,
                              int localPort, int maxLocalPort, String proxyHost, int proxyPort, String proxyUser,
                              String proxyPassword, String proxyDomain) {

        this(host, port, connectTimeout, soTimeout, localPort,
            maxLocalPort, null, Boolean.valueOf(true), proxyHost, proxyPort,
                proxyUser, proxyPassword, proxyDomain);
    }
    public ConnectionSettings(String host, int port, long connectTimeout,
                              int localPort, int maxLocalPort) {

        this(host, port, connectTimeout, connectTimeout, localPort,
                maxLocalPort, null, DEFAULT_PROXY_PORT, null, null, localAddress);
    }

    public ConnectionSettings(String host, int port, long connectTimeout) {
        this(host, port, connectTimeout, UNSET_PORT, UNSET_PORT);
    }


    public ConnectionSettings(String host, int port) {
        this(host, port, 0L);
    }

    public ConnectionSettings(ConnectionSettings copy) {
        this(copy.host, copy.port, copy.connectTimeout, copy.soTimeout, copy.localPort,
                copy.maxLocalPort, copy.trafficClass, copy.tcpNoDelay, copy.proxyHost, copy.proxyPort,
                copy.proxyUser, copy.proxyPassword, copy.proxyDomain, copy.readTimeout, copy.writeTimeout
        );
    }

    public ConnectionSettings(String host, int port, int localPort, int maxLocalPort) {
        this(host, port, 0L, localPort, maxLocalPort);
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Preconditions.checkNotEmpty(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Preconditions.checkInClosedRange(port, 0L, 65535L, STRINGS[0]);
        this.port = port;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        Preconditions.checkGreaterOrEqual(connectTimeout, 0L, STRINGS[1]);
        this.connectTimeout = connectTimeout;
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
        Preconditions.checkGreaterOrEqual(soTimeout, 0L, STRINGS[2]);
        this.soTimeout = soTimeout;
    }

    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public int getMaxLocalPort() {
        return maxLocalPort;
    }

    public void setMaxLocalPort(int maxLocalPort) {
        this.maxLocalPort = maxLocalPort;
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

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyDomain() {
        return proxyDomain;
    }

    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public Socket openSocket() throws IOException {
        Socket result = usesProxy()
                        ? openProxiedSocket()
                        : openDirectSocket();
        applyOptions(result);
        return result;
    }

    @Override
    public String toString() {
        return  STRINGS[11] + host + '\'' +
                STRINGS[6] + port +
                STRINGS[8] + connectTimeout +
                STRINGS[10] + soTimeout +
                STRINGS[5] + localPort +
                STRINGS[13] + maxLocalPort +
                STRINGS[9] + trafficClass +
                STRINGS[7] + tcpNoDelay +
                STRINGS[4] + proxyHost + '\'' +
                STRINGS[15] + proxyPort +
                STRINGS[14] + proxyUser + '\'' +
                STRINGS[3] + proxyPassword + '\'' +
                STRINGS[12] + proxyDomain + '\'' +
                '}';
    }

    private boolean usesProxy() {
        return proxyHost != null;
    }

    private Socket openProxiedSocket() throws IOException {
        return SocketFactories.createProxiedSocket(
                host,
                port,
                connectTimeout,
                proxyHost,
                proxyPort,
                proxyUser,
                proxyPassword,
                proxyDomain);
    }

    private Socket openDirectSocket() throws IOException {
        return SocketFactories.createSocket(host, port, connectTimeout, localPort, maxLocalPort);
    }

    private void applyOptions(Socket socket) throws SocketException {
        socket.setSoTimeout((int) soTimeout);
        if(trafficClass != null) {
            socket.setTrafficClass(trafficClass);
        }
        if(tcpNoDelay != null) {
            socket.setTcpNoDelay(tcpNoDelay);
        }
    }

    // Prepares a masked string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Removes the XOR mask from a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[16];
        localAddress = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        STRINGS = strings;
    }

}
