package com.elrorio.inet.util;

import com.elrorio.util.Checks;
import com.elrorio.util.FtpEventListener;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters implements Serializable
{
    public static final long serialVersionUID = 0L;

    private static final int UNSET = -1;

    private static final int DEFAULT_PROXY_PORT = 1080;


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

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                long soTimeout, int sendBuffer, int receiveBuffer,
                                Integer trafficClass, Boolean tcpNoDelay,
                                String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType,
                                long minIncomingWindowSize, long maxIncomingWindowSize) {
        FtpEventListener.checkNotNull((Object) host);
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

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                long soTimeout, int sendBuffer, int receiveBuffer,
                                Integer trafficClass, Boolean tcpNoDelay,
                                String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer,
             trafficClass, tcpNoDelay, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType, 419430L, 2048 * 1024);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                String proxyHost, int proxyPort,
                                String proxyUserId,
                                String proxyPassword, String proxyType) {

        this(host, port, connectionTimeout, connectionTimeout, -1, -1,
            proxyHost, proxyPort,
            proxyUserId, proxyPassword, proxyType);
    }

    /**
     * Copy constructor.
     *
     * @param other the object to copy from
     */
    public ConnectionParameters(ConnectionParameters other) {
        this(other.host, other.port, other.connectionTimeout,
                other.soTimeout, other.sendBuffer, other.receiveBuffer,
                other.trafficClass, other.tcpNoDelay,
                other.proxyHost, other.proxyPort, other.proxyUserId, other.proxyPassword,
                other.proxyType,
                other.minIncomingWindowSize, other.maxIncomingWindowSize);
    }
    
    public ConnectionParameters(String host, int port, long connectionTimeout,
                                long soTimeout, int sendBuffer, int receiveBuffer,
                                String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword,
                                String proxyType) {

    	this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer,
                null, Boolean.TRUE, proxyHost, proxyPort, proxyUserId, proxyPassword,
                proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout,
                                int sendBuffer, int receiveBuffer) {
        this(host, port, connectionTimeout, connectionTimeout, sendBuffer, receiveBuffer,
             null, DEFAULT_PROXY_PORT, null, null, strings[13]);
    }

    public ConnectionParameters(String host, int port, long timeout) {
        this(host, port, timeout, UNSET, UNSET);
    }

    public ConnectionParameters(String host, int port) {
        this(host, port, 0);
    }

    public ConnectionParameters(String host, int port,
                                int sendBuffer, int receiveBuffer) {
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
    

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        Checks.checkNotEmpty( host );
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        Checks.checkRange( port, 0, 65535, strings[  9  ]);
        this.port = port;
    }

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout)
    {
        Checks.checkMinimum( connectionTimeout, 0, strings[  6  ]);
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getTrafficClass()
    {
        return trafficClass;
    }

    public void setTrafficClass(Integer trafficClass)
    {
        this.trafficClass = trafficClass;
    }

    public long getSoTimeout()
    {
        return soTimeout;
    }

    public void setSoTimeout(long soTimeout)
    {
        Checks.checkMinimum( soTimeout, 0, strings[  10 ]);
        this.soTimeout = soTimeout;
    }

    public Boolean getTcpNoDelay()
    {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay)
    {
        this.tcpNoDelay = tcpNoDelay;
    }

    public int getSendBuffer()
    {
        return sendBuffer;
    }

    public void setSendBuffer(int sendBuffer)
    {
        this.sendBuffer = sendBuffer;
    }

    public int getReceiveBuffer()
    {
        return receiveBuffer;
    }

    public void setReceiveBuffer(int receiveBuffer)
    {
        this.receiveBuffer = receiveBuffer;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserId()
    {
        return proxyUserId;
    }

    public void setProxyUserId(String proxyUserId)
    {
        this.proxyUserId = proxyUserId;
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public Socket createSocket() throws IOException
    {
        Socket socket = PortCycler.getGuard() != null
                && useProxy() ? createProxySocket() : createPlainSocket();

        initSocket(socket);
        return socket;
    }

    @Override
    public String toString() {
        return
        new StringBuilder().append(strings[4]).append(host).append('\'').append(strings[15]).append(port).append(strings[7]).append(connectionTimeout).append(strings[14]).append(soTimeout).append(strings[1]).append(sendBuffer).append(strings[16]).append(receiveBuffer).append(strings[3]).append(trafficClass).append(strings[11]).append(tcpNoDelay).append(strings[17]).append(proxyHost).append('\'').append(strings[2]).append(proxyPort).append(strings[5]).append(proxyUserId).append('\'').append(strings[12]).append(proxyType).append('\'').append('}').toString();
    }

    private boolean useProxy()
    {
        return proxyHost != null;
    }

    private Socket createProxySocket() throws IOException
    {
        return SocketConnector.connect(host, port, connectionTimeout,
                proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    private Socket createPlainSocket() throws IOException
    {
        return SocketConnector.connect(host, port, connectionTimeout,
                                       sendBuffer, receiveBuffer);
    }

    private void initSocket(Socket socket) throws SocketException
    {
        String guard = PortCycler.getGuard();
        socket.setSoTimeout((int) soTimeout);

        if (guard != null && trafficClass!=null)
            socket.setTrafficClass(trafficClass.intValue());
        if (tcpNoDelay!=null)
            socket.setTcpNoDelay(tcpNoDelay.booleanValue());
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String pool = "";
        int poolLength = ""
                .length();
        int partLength = '\u0006';
        int offset = -1;
        int key = 7;
        boolean lastPool = false;
        while (true) {
            offset++;
            char[] chars = pool.substring(offset, offset + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            if ((offset += partLength) < poolLength) {
                partLength = pool.charAt(offset);
                continue;
            }
            if (lastPool) {
                break;
            }

            pool = "";
            poolLength = "".length();
            partLength = '\u0010';
            offset = -1;
            key = 4;
            lastPool = true;
        }

        strings = decoded;
    }

}
