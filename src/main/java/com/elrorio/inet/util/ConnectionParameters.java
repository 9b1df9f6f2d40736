package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

/**
 * Connection parameters bundle.
 *
 */
public class ConnectionParameters implements Serializable {
    public static final long INFINITE_TIMEOUT = 0;

    private static final int DEFAULT_BUFFER_SIZE = -1;
    private static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;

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


    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     * @param connectionTimeout      connection timeout for sockets.
     * @param soTimeout              reading timeout for sockets.
     * @param sendBuffer             optional, size of buffer used by the TCP implementation to send data for sockets.
     * @param receiveBuffer          optional, size of buffer used by the TCP implementation to receive data for sockets.
     * @param trafficClass           optional, a int value for setting traffic class or type-of-service octet of an IP 
     *                               datagram for sockets.
     * @param tcpNoDelay             optional, true to disable Nagle algorithm for sockets.
     * @param proxyHost              proxy server host.
     * @param proxyPort              proxy server port.
     * @param proxyUserId            proxy user id.
     * @param proxyPassword          proxy password.
     * @param proxyType              type of the specified proxy server.
     * @param minIncomingWindowSize  lower bound on the quantity of unprocessed incoming data which are allowed to
     *                               be in the cache.
     * @param maxIncomingWindowSize  higher bound on the quantity of unprocessed incoming data which are allowed to
     *                               be in the cache.
     */
    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                                int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost,
                                int proxyPort, String proxyUserId, String proxyPassword, String proxyType,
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

    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     * @param connectionTimeout      connection timeout for sockets.
     * @param soTimeout              reading timeout for sockets.
     * @param sendBuffer             optional, size of buffer used by the TCP implementation to send data for sockets.
     * @param receiveBuffer          optional, size of buffer used by the TCP implementation to receive data for sockets.
     * @param trafficClass           optional, a int value for setting traffic class or type-of-service octet of an IP
     *                               datagram for sockets.
     * @param tcpNoDelay             optional, true to disable Nagle algorithm for sockets.
     * @param proxyHost              proxy server host.
     * @param proxyPort              proxy server port.
     * @param proxyUserId            proxy user id.
     * @param proxyPassword          proxy password.
     * @param proxyType              type of the specified proxy server.
     */
    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                                int receiveBuffer, Integer trafficClass, Boolean tcpNoDelay, String proxyHost,
                                int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay, proxyHost,
                proxyPort, proxyUserId, proxyPassword, proxyType, 0x66666L, DEFAULT_WINDOW_SIZE);
    }

    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host               server host name or IP-address.
     * @param port               server port.
     * @param connectionTimeout  connection timeout for sockets.
     * @param proxyHost          proxy server host.
     * @param proxyPort          proxy server port.
     * @param proxyUserId        proxy user id.
     * @param proxyPassword      proxy password.
     * @param proxyType          type of the specified proxy server.
     */
    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE,
                proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    /**
     * Creates and initializes this instance from the specified instance of ConnectionParameters.
     *
     * @param connectionParameters  instance of ConnectionParameters.
     */
    public ConnectionParameters(ConnectionParameters connectionParameters) {
        this(connectionParameters.host, connectionParameters.port, connectionParameters.connectionTimeout,
                connectionParameters.soTimeout, connectionParameters.sendBuffer, connectionParameters.receiveBuffer,
                connectionParameters.trafficClass, connectionParameters.tcpNoDelay, connectionParameters.proxyHost,
                connectionParameters.proxyPort, connectionParameters.proxyUserId, connectionParameters.proxyPassword,
                connectionParameters.proxyType, connectionParameters.minIncomingWindowSize,
                connectionParameters.maxIncomingWindowSize);
    }

    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     * @param connectionTimeout      connection timeout for sockets.
     * @param soTimeout              reading timeout for sockets.
     * @param sendBuffer             optional, size of buffer used by the TCP implementation to send data for sockets.
     * @param receiveBuffer          optional, size of buffer used by the TCP implementation to receive data for sockets.
     * @param proxyHost              proxy server host.
     * @param proxyPort              proxy server port.
     * @param proxyUserId            proxy user id.
     * @param proxyPassword          proxy password.
     * @param proxyType              type of the specified proxy server.
     */
    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                                int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId,
                                String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, Boolean.TRUE, proxyHost,
                proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     * @param connectionTimeout      connection timeout for sockets.
     * @param sendBuffer             optional, size of buffer used by the TCP implementation to send data for sockets.
     * @param receiveBuffer          optional, size of buffer used by the TCP implementation to receive data for sockets.
     */
    public ConnectionParameters(String host, int port, long connectionTimeout, int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer, null, DEFAULT_PROXY_PORT, null,
                null, strings[6]);
    }

    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     * @param connectionTimeout      connection timeout for sockets.
     */
    public ConnectionParameters(String host, int port, long connectionTimeout) {
        this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Creates and initializes this instance with the specified parameters and default socket timeout value.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     */
    public ConnectionParameters(String host, int port) {
        this(host, port, INFINITE_TIMEOUT);
    }

    /**
     * Creates and initializes this instance with the specified parameters.
     *
     * @param host                   server host name or IP-address.
     * @param port                   server port.
     * @param sendBuffer             optional, size of buffer used by the TCP implementation to send data for sockets.
     * @param receiveBuffer          optional, size of buffer used by the TCP implementation to receive data for sockets.
     */
    public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer) {
        this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
    }

    /**
     * Sets lower bound on the quantity of unprocessed incoming data which are allowed to be in the cache.
     *
     * @param minIncomingWindowSize  new lower bound on the quantity of unprocessed incoming data which are allowed to
     *                               be in the cache.
     */
    public void setMinIncomingWindowSize(long minIncomingWindowSize) {
        this.minIncomingWindowSize = minIncomingWindowSize;
    }

    /**
     * Returns lower bound on the quantity of unprocessed incoming data which are allowed to be in the cache.
     *
     * @return  lower bound on the quantity of unprocessed incoming data which are allowed to be in the cache.
     */
    public long getMinIncomingWindowSize() {
        return minIncomingWindowSize;
    }

    /**
     * Sets higher bound on the quantity of unprocessed incoming data which are allowed to be in the cache.
     *
     * @param maxIncomingWindowSize  new higher bound on the quantity of unprocessed incoming data which are allowed to
     *                               be in the cache.
     */
    public void setMaxIncomingWindowSize(long maxIncomingWindowSize) {
        this.maxIncomingWindowSize = maxIncomingWindowSize;
    }

    /**
     * Returns higher bound on the quantity of unprocessed incoming data which are allowed to be in the cache.
     *
     * @return  higher bound on the quantity of unprocessed incoming data which are allowed to be in the cache.
     */
    public long getMaxIncomingWindowSize() {
        return maxIncomingWindowSize;
    }

    /**
     * Returns the server host name or IP-address.
     *
     * @return  the server host name or IP-address.
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the server host name or IP-address.
     *
     * @param host  new server host name or IP-address.
     */
    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    /**
     * Returns the server port.
     *
     * @return  the server port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the server port.
     *
     * @param port  new server port; cannot be out of range from 0 to 65535
     */
    public void setPort(int port) {
        Assert.inRangeInclusive(port, 0L, 0xffffL, strings[15]);
        this.port = port;
    }

    /**
     * Returns the connection timeout.
     *
     * @return  the connection timeout.
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Sets the connection timeout.
     *
     * @param connectionTimeout  new connection timeout; cannot be less than zero
     */
    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, strings[17]);
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Returns the traffic class for sockets.
     *
     * @return  the traffic class for sockets.
     */
    public Integer getTrafficClass() {
        return trafficClass;
    }

    /**
     * Sets the traffic class for sockets.
     *
     * @param trafficClass  new traffic class for sockets
     */
    public void setTrafficClass(Integer trafficClass) {
        this.trafficClass = trafficClass;
    }

    /**
     * Returns the read timeout used by sockets.
     *
     * @return  the read timeout used by sockets.
     */
    public long getSoTimeout() {
        return soTimeout;
    }

    /**
     * Sets the read timeout for sockets.
     *
     * @param soTimeout  read timeout for sockets; cannot be less than zero
     */
    public void setSoTimeout(long soTimeout) {
        Assert.greaterOrEqual(soTimeout, 0L, strings[10]);
        this.soTimeout = soTimeout;
    }

    /**
     * Returns true if the Nagle algorithm is disabled for sockets
     *
     * @return  true if the Nagle algorithm is disabled for sockets
     */
    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    /**
     * Set to true to disable the Nagle algorithm for sockets.
     *
     * @param tcpNoDelay  a flag for whether the Nagle algorithm is disabled
     */
    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /**
     * Returns the size of the TCP buffer used to send data for sockets.
     *
     * @return  the size of the TCP buffer used to send data for sockets.
     */
    public int getSendBuffer() {
        return sendBuffer;
    }

    /**
     * Sets the size of the TCP buffer used to send data for sockets.
     *
     * @param sendBuffer  size of the TCP buffer used to send data for sockets.
     */
    public void setSendBuffer(int sendBuffer) {
        this.sendBuffer = sendBuffer;
    }

    /**
     * Returns the size of the TCP buffer used to receive data for sockets.
     *
     * @return  the size of the TCP buffer used to receive data for sockets.
     */
    public int getReceiveBuffer() {
        return receiveBuffer;
    }

    /**
     * Sets the size of the TCP buffer used to receive data for sockets.
     *
     * @param receiveBuffer  new size of the TCP buffer used to receive data for sockets.
     */
    public void setReceiveBuffer(int receiveBuffer) {
        this.receiveBuffer = receiveBuffer;
    }

    /**
     * Returns the proxy server host.
     *
     * @return  the proxy server host.
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * Sets the proxy server host.
     *
     * @param proxyHost  new proxy server host.
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Returns the proxy server port.
     *
     * @return  the proxy server port.
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Sets the proxy server port.
     *
     * @param proxyPort  new proxy server port.
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Returns the proxy user id.
     *
     * @return  the proxy user id.
     */
    public String getProxyUserId() {
        return proxyUserId;
    }

    /**
     * Sets the new proxy user id.
     *
     * @param proxyUserId  new proxy user id.
     */
    public void setProxyUserId(String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    /**
     * Returns the proxy password.
     *
     * @return  the proxy password.
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Sets the new proxy password.
     *
     * @param proxyPassword  new proxy password.
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * Returns the proxy server type.
     *
     * @return  the proxy server type.
     */
    public String getProxyType() {
        return proxyType;
    }

    /**
     * Sets the proxy server type.
     *
     * @param proxyType  new proxy server type.
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Establish and initialize new socket.
     *
     * @return  established and initialised new socket.
     * @throws java.io.IOException  if socket connect failed.
     */
    public Socket createSocket() throws IOException {
        try {
            Socket socket;
            if (useProxy()) {
                socket = createProxySocket();
            } else {
                socket = createPlainSocket();
            }
            initSocket(socket);
            return socket;
        } catch (IOException e) {
            throw propagate(e);
        }
    }

    /**
     * Returns the string representation of this object.
     *
     * @return the string representation of this object.
     */
    @Override
    public String toString() {
        return strings[12] + host + '\'' +
               strings[0] + port +
               strings[4] + connectionTimeout +
               strings[13] + soTimeout +
               strings[9] + sendBuffer +
               strings[11] + receiveBuffer +
               strings[16] + trafficClass +
               strings[5] + tcpNoDelay +
               strings[8] + proxyHost + '\'' +
               strings[14] + proxyPort +
               strings[7] + proxyUserId + '\'' +
               strings[3] + proxyType + '\'' +
               '}';
    }


    private boolean useProxy() {
        return proxyHost != null;
    }

    private Socket createProxySocket() throws IOException {
        return TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort, proxyUserId, proxyPassword,
                proxyType);
    }

    private Socket createPlainSocket() throws IOException {
        return TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
    }

    private void initSocket(Socket socket) throws java.net.SocketException {
        socket.setSoTimeout((int) soTimeout);

        if (trafficClass != null) {
            socket.setTrafficClass(trafficClass);
        }

        if (tcpNoDelay != null) {
            socket.setTcpNoDelay(tcpNoDelay);
        }
    }

    private static IOException propagate(IOException e) {
        return e;
    }

    private static final String[] strings;

    // decodes the string table used by this class; it is stored in two blocks with different keys
    static {
        String[] table = new String[18];
        int index = 0;

        String data = "";
        int fieldLength = "".length();
        int partLength = 7;
        int position = -1;
        int key = 30;
        boolean lastBlock = false;

        while (true) {
            ++position;
            char[] characters = data.substring(position, position + partLength).toCharArray();

            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                characters[i] = (char) (characters[i] ^ (key ^ mask));
                i++;
            } while (i < characters.length);

            table[index++] = new String(characters).intern();

            position += partLength;
            if (position < fieldLength) {
                partLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            fieldLength = "".length();
            partLength = 15;
            position = -1;
            key = 117;
            lastBlock = true;
        }

        strings = table;
        DEFAULT_PROXY_TYPE = strings[1];
    }
}
