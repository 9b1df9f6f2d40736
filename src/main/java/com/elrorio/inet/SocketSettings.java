package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.Preconditions2;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

/**
 * A SocketSettings instance holds the socket settings (host/port, timeouts, proxying)
 * and opens sockets with them.
 */
public class SocketSettings implements Serializable {

    public static final long DEFAULT_OFFSET = 0L;
    private static final int UNSET = -1;
    private static final int DEFAULT_PORT = 1080;
    private static final String DEFAULT_AUTH;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    private String host;
    private int port;
    private long dialTimeout;
    private long readTimeout;
    private int retryCount;
    private int retryDelay;
    private Integer trafficClass;
    private Boolean tcpNoDelay;
    private String proxyUsername;
    private int proxyVersion;
    private String proxyPassword;
    private String proxyRealm;
    private String proxyDomain;
    private long maxDelay;
    private long bufferSize;
    private static final String[] strings;

    static {
        String[] values = new String[16];
        DEFAULT_AUTH = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        values[6] = decodeString(decodeChars(""));
        values[7] = decodeString(decodeChars(""));
        values[8] = decodeString(decodeChars(""));
        values[9] = decodeString(decodeChars(""));
        values[10] = decodeString(decodeChars(""));
        values[11] = decodeString(decodeChars(""));
        values[12] = decodeString(decodeChars(""));
        values[13] = decodeString(decodeChars(""));
        values[14] = decodeString(decodeChars(""));
        values[15] = decodeString(decodeChars(""));
        strings = values;
    }

    public SocketSettings(
        String host,
        int port,
        long dialTimeout,
        long readTimeout,
        int retryCount,
        int retryDelay,
        Integer trafficClass,
        Boolean tcpNoDelay,
        String proxyUsername,
        int proxyVersion,
        String proxyPassword,
        String proxyRealm,
        String proxyDomain,
        long maxDelay,
        long bufferSize
    )  {
        Preconditions2.requireNonNull((Object) host);

        this.host = host;
        this.port = port;
        this.dialTimeout = dialTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.proxyUsername = proxyUsername;
        this.proxyVersion = proxyVersion;
        this.proxyPassword = proxyPassword;
        this.proxyRealm = proxyRealm;
        this.proxyDomain = proxyDomain;
        this.maxDelay = maxDelay;
        this.bufferSize = bufferSize;
    }

    public SocketSettings(
        String host,
        int port,
        long dialTimeout,
        long readTimeout,
        int retryCount,
        int retryDelay,
        Integer trafficClass,
        Boolean tcpNoDelay,
        String proxyUsername,
        int proxyVersion,
        String proxyPassword,
        String proxyRealm,
        String proxyDomain
    )  {
        this(
            host, port, dialTimeout, readTimeout, retryCount, retryDelay, trafficClass, tcpNoDelay, proxyUsername,
            proxyVersion, proxyPassword, proxyRealm, proxyDomain, 209715L, DEFAULT_BUFFER_SIZE
        );
    }

    public SocketSettings(
        String host,
        int port,
        long dialTimeout,
        String proxyUsername,
        int proxyVersion,
        String proxyPassword,
        String proxyRealm,
        String proxyDomain
    )  {
        this(
            host, port, dialTimeout, dialTimeout, UNSET, UNSET, proxyUsername, proxyVersion,
            proxyPassword, proxyRealm, proxyDomain
        );
    }
    
    public SocketSettings(
        SocketSettings settings
    )  {
        this(
            settings.host, settings.port, settings.dialTimeout, settings.readTimeout, settings.retryCount,
            settings.retryDelay, settings.trafficClass, settings.tcpNoDelay, settings.proxyUsername, settings.proxyVersion,
            settings.proxyPassword, settings.proxyRealm, settings.proxyDomain, settings.maxDelay, settings.bufferSize
        );
    }

    public SocketSettings(
        String host,
        int port,
        long dialTimeout,
        long readTimeout,
        int retryCount,
        int retryDelay,
        String proxyUsername,
        int proxyVersion,
        String proxyPassword,
        String proxyRealm,
        String proxyDomain
    )  {
        this(
            host, port, dialTimeout, readTimeout, retryCount, retryDelay, null, null, proxyUsername,
            proxyVersion, proxyPassword, proxyRealm, proxyDomain
        );
    }

    public SocketSettings(
        String host,
        int port,
        long dialTimeout,
        int retryCount,
        int retryDelay
    )  {
        this(
            host, port, dialTimeout, dialTimeout, retryCount, retryDelay, null, DEFAULT_PORT, null, null,
            DEFAULT_AUTH
        );
    }

    public SocketSettings(
        String host,
        int port,
        long dialTimeout
    )  {
        this(host, port, dialTimeout, UNSET, UNSET);
    }

    public SocketSettings(
        String host,
        int port
    )  {
        this(host, port, DEFAULT_OFFSET);
    }

    public SocketSettings(
        String host,
        int port,
        int retryCount,
        int retryDelay
    )  {
        this(host, port, DEFAULT_OFFSET, retryCount, retryDelay);
    }

    /**
     * Set the maximum delay.
     * @param value - max delay
     */
    public void setMaxDelay(long value) {
        this.maxDelay = value;
    }

    /**
     * Return the maximum delay.
     * @return long - max delay
     */ 
    public long getMaxDelay() {
        return maxDelay;
    }

    /**
     * Set the buffer size.
     * @param value - buffer size
     */
    public void setBufferSize(long value) {
        this.bufferSize = value;
    }

    /**
     * Return the buffer size.
     * @return long - buffer size
     */ 
    public long getBufferSize() {
        return bufferSize;
    }

    /**
     * Return the host to connect to (either direct or through proxy).
     * @return String - host
     */
    public String getHost() {
        return host;
    }

    /**
     * Set the host to connect to (either direct or through proxy).
     * @param value - the host
     */
    public void setHost(String value) {
        Preconditions.checkNotEmpty(value);
        this.host = value;
    }


    /**
     * Return the port to connect to.
     * @return int - port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Set the port to connect to.
     * @param value - port number (0 to 65535)
     */
    public void setPort(int value) {
        Preconditions.checkInClosedRange(value, 0L, 65535L, strings[2]);
        this.port = value;
    }

    /**
     * Return the amount of time (in millis) to wait for a established connection.
     * @return long - number of millis to wait
     */
    public long getDialTimeout() {
        return dialTimeout;
    }

    /**
     * Set the amount of time (in millis) to wait for a established connection.
     * @param value - number of millis to wait (must be greater or equal to zero)
     */
    public void setDialTimeout(long value) {
        Preconditions.checkGreaterOrEqual(value, 0L, strings[1]);
        this.dialTimeout = value;
    }

    /**
     * Return the traffic class for sockets.
     * @return Integer - class of traffic
     */
    public Integer getTrafficClass() {
        return trafficClass;
    }

    /**
     * Set the traffic class for sockets.
     * @param value - class of traffic
     */
    public void setTrafficClass(Integer value) {
        this.trafficClass = value;
    }

    /**
     * Return the amount of time (in millis) to wait for a bit of data to be read
     * on the established socket.
     * Zero is interpreted as an infinite timeout.
     * @return long - number of millis to wait
     */
    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * Set the amount of time (in millis) to wait for a bit of data to be read
     * on the established socket.
     * Zero is interpreted as an infinite timeout.
     * @param value - number of millis to wait (must be greater or equal to zero)
     */
    public void setReadTimeout(long value) {
        Preconditions.checkGreaterOrEqual(value, 0L, strings[0]);
        this.readTimeout = value;
    }

    /**
     * Set the TCP_NODELAY.
     * @param value - TCP_NODELAY
     */
    public void setTcpNoDelay(Boolean value) {
        this.tcpNoDelay = value;
    }

    /**
     * Return the TCP_NODELAY.
     * @return Boolean - TCP_NODELAY
     */
    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    /**
     * Return the number of times a direct socket creation should be retried (if failing).
     * @return int - retry count value
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Set the number of times a direct socket creation should be retried (if failing).
     * @param value - retry count value
     */
    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    /**
     * Return the delay (in millis) between direct socket creation attempts.
     * @return int - millis delay
     */
    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * Set the delay (in millis) between direct socket creation attempts.
     * @param value - millis delay
     */
    public void setRetryDelay(int value) {
        this.retryDelay = value;
    }

    /**
     * Return the username to be used on proxy authentication.
     * @return String - username for proxies
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Set the username to be used on proxy authentication.
     * When null, sockets are opened directly instead of through the proxy.
     * @param proxyUsername - username
     */
    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * Return the version of the proxy to connect to.
     * @return int - proxy version
     */
    public int getProxyVersion() {
        return proxyVersion;
    }

    /**
     * Set the version of the proxy to connect to.
     * @param proxyVersion - proxy version
     */
    public void setProxyVersion(int proxyVersion) {
        this.proxyVersion = proxyVersion;
    }

    /**
     * Return the password to be used on proxy authentication.
     * @return String - password of the proxy
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Set the password to be used on proxy authentication.
     * @param proxyPassword - password
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * Return the realm to be used on proxy authentication.
     * @return String - realm of the proxy
     */
    public String getProxyRealm() {
        return proxyRealm;
    }

    /**
     * Set the realm to be used on proxy authentication.
     * @param proxyRealm - realm of the proxy
     */
    public void setProxyRealm(String proxyRealm) {
        this.proxyRealm = proxyRealm;
    }

    /**
     * Return the domain to be used on proxy authentication.
     * @return String - authentication domain of the proxy
     */
    public String getProxyDomain() {
        return proxyDomain;
    }

    /**
     * Set the domain to be used on proxy authentication.
     * @param proxyDomain - authentication domain of the proxy
     */
    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public Socket openSocket() throws IOException {
        Socket result = hasUsername() ? openProxySocket() : openDirectSocket();
        configureSocket(result);
        return result;
    }

    public String toString() {
        return strings[13] + host + '\'' +
                                  strings[8] + port +
                                  strings[3] + dialTimeout +
                                  strings[9] + readTimeout +
                                  strings[6] + retryCount +
                                  strings[10] + retryDelay +
                                  strings[12] + trafficClass +
                                  strings[4] + tcpNoDelay +
                                  strings[15] + proxyUsername + '\'' +
                                  strings[7] + proxyVersion +
                                  strings[14] + proxyPassword + '\'' +
                                  strings[5] + proxyRealm + '\'' +
                                  strings[11] + proxyDomain + '\'' +
                                  '}';
    }

    private boolean hasUsername()  {
        return proxyUsername != null;
    }

    private Socket openProxySocket() throws IOException {
        return ProxiedSocketFactory.connect(
            host, port, dialTimeout, proxyUsername, proxyVersion, proxyPassword, proxyRealm, proxyDomain
        );
    }

    private Socket openDirectSocket() throws IOException {
        return ProxiedSocketFactory.connect(host, port, dialTimeout, retryCount, retryDelay);
    }

    private void configureSocket(Socket socket) throws SocketException {
        socket.setSoTimeout((int)readTimeout);
        if (trafficClass != null)
            socket.setTrafficClass(trafficClass);
        if (tcpNoDelay != null)
            socket.setTcpNoDelay(tcpNoDelay);
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6a);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = 77; break;
                case 1:  key = 34; break;
                case 2:  key = 52; break;
                case 3:  key = 15; break;
                default: key = 106;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
