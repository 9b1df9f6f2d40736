package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

/**
 * Class for passing configuration parameters to connect
 * to and from a TCP server.
 */
public class
ConnectionParameters
        implements Serializable
    {
// Statics __________________________________________________

    public static final long INFINITE_TIMEOUT = 0L;

    private static final int DEFAULT_BUFFER_SIZE = -1;
    private static final int DEFAULT_PROXY_PORT = 1080;

    private static final String DEFAULT_PROXY_TYPE =
            xorDecode(toXorChars(""));

// Fields ___________________________________________________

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

// Constructors ___________________________

    public ConnectionParameters(
                String host,
                int port,
                long connectionTimeout,
                long soTimeout,
                int sendBuffer,
                int receiveBuffer,
                Integer trafficClass,
                Boolean tcpNoDelay,
                String proxyHost,
                int proxyPort,
                String proxyUserId,
                String proxyPassword,
                String proxyType)
        {
        Assert.notNull(host);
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
        }

    public ConnectionParameters(
            String host,
            int port,
            long timeout,
            String proxyHost,
            int proxyPort,
            String proxyUserId,
            String proxyPassword,
            String proxyType)
        {
        this(host,
            port,
            timeout,
            timeout,
            DEFAULT_BUFFER_SIZE,
            DEFAULT_BUFFER_SIZE,
            proxyHost,
            proxyPort,
            proxyUserId,
            proxyPassword,
            proxyType);
        }

    public ConnectionParameters(ConnectionParameters cp)
        {
        this(cp.host,
            cp.port,
            cp.connectionTimeout,
            cp.soTimeout,
            cp.sendBuffer,
            cp.receiveBuffer,
            cp.trafficClass,
            cp.tcpNoDelay,
            cp.proxyHost,
            cp.proxyPort,
            cp.proxyUserId,
            cp.proxyPassword,
            cp.proxyType);
        }

    public ConnectionParameters(
                String host,
                int port,
                long connectionTimeout,
                long soTimeout,
                int sendBuffer,
                int receiveBuffer,
                String proxyHost,
                int proxyPort,
                String proxyUserId,
                String proxyPassword,
                String proxyType)
        {
        this(host,
            port,
            connectionTimeout,
            soTimeout,
            sendBuffer,
            receiveBuffer,
            null,
            null,
            proxyHost,
            proxyPort,
            proxyUserId,
            proxyPassword,
            proxyType);
        }

    public ConnectionParameters(
                String host,
                int port,
                long timeout,
                int sendBuffer,
                int receiveBuffer)
        {
        this(host,
            port,
            timeout,
            timeout,
            sendBuffer,
            receiveBuffer,
            null,
            DEFAULT_PROXY_PORT,
            null,
            null,
            DEFAULT_PROXY_TYPE);
        }

    public ConnectionParameters(
                String host,
                int port,
                long timeout)
        {
        this(host, port, timeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
        }

    public ConnectionParameters(String host, int port)
        {
        this(host, port, INFINITE_TIMEOUT);
        }

    public ConnectionParameters(
                String host,
                int port,
                int sendBuffer,
                int receiveBuffer)
        {
        this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
        }

// Public instance methods __________________________________

    public String getHost()
        {
        return host;
        }

    public void setHost(String host)
        {
        Assert.isValidString(host);
        this.host = host;
        }

    public int getPort()
        {
        return port;
        }

    public void setPort(int port)
        {
        Assert.inRangeInclusive(port, 0L, 65535L, messages[15]);
        this.port = port;
        }

    public long getConnectionTimeout()
        {
        return connectionTimeout;
        }

    public void setConnectionTimeout(long connectionTimeout)
        {
        Assert.greaterOrEqual(connectionTimeout, 0L, messages[14]);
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
        Assert.greaterOrEqual(soTimeout, 0L, messages[0]);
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

    public String getProxyType()
        {
        return proxyType;
        }

    public void setProxyType(String proxyType)
        {
        this.proxyType = proxyType;
        }

    public Socket createSocket() throws IOException
        {
        Socket socket;

        if (useProxy())
            {
            socket = createProxySocket();
            }
        else
            {
            socket = createPlainSocket();
            }

        initSocket(socket);

        return socket;
        }

    public String toString()
        {
        return messages[12] + host + '\'' +
                messages[7] + port + messages[11] + connectionTimeout +
                messages[9] + soTimeout + messages[1] + sendBuffer +
                messages[3] + receiveBuffer + messages[8] + trafficClass +
                messages[4] + tcpNoDelay + messages[2] + proxyHost + '\'' +
                messages[13] + proxyPort + messages[10] + proxyUserId + '\'' +
                messages[5] + proxyPassword + '\'' + messages[6] +
                proxyType + '\'' + '}';
        }

// Private instance methods ________________________

    private boolean useProxy()
        {
        return proxyHost != null;
        }

    private Socket createProxySocket() throws IOException
        {
        return TimedSocket.getSocket(
            host,
            port,
            connectionTimeout,
            proxyHost,
            proxyPort,
            proxyUserId,
            proxyPassword,
            proxyType);
        }

    private Socket createPlainSocket() throws IOException
        {
        return TimedSocket.getSocket(
            host,
            port,
            connectionTimeout,
            sendBuffer,
            receiveBuffer);
        }

    private void initSocket(Socket socket)
            throws SocketException
        {
        socket.setSoTimeout((int)soTimeout);

        if (trafficClass != null)
            {
            socket.setTrafficClass(trafficClass);
            }

        if (tcpNoDelay != null)
            {
            socket.setTcpNoDelay(tcpNoDelay);
            }
        }

    private static char[] toXorChars(String decoded)
        {
        char[] chars = decoded.toCharArray();
        if (chars.length < 2)
            {
            // single-character strings get an extra XOR
            chars[0] ^= '\u001f';
            }
        return chars;
        }

    // XORs each character with a repeating five-character key
    private static String xorDecode(char[] encoded)
        {
        int index = 0;
        for (int length = encoded.length; length > index; ++index)
            encoded[index] ^= (index % 5 == 0) ? '\u000b' : ((index % 5 == 1) ? 28 :
                ((index % 5 == 2) ? 'l' : ((index % 5 == 3) ? 31 : '\u001f')));
        return new String(encoded).intern();
        }

// Messages ________________________________________________

    private static final String[] messages =
        {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        };

    } // End of ConnectionParameters class
