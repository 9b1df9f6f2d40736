package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

/**
 * Holds connection parameters.
 */
public class ConnectionParameters implements Serializable
{
    public static final long INFINITE_TIMEOUT = 0;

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

    private static final int DEFAULT_BUFFER_SIZE = -1;

    private static final String DEFAULT_PROXY_TYPE;

    private static final int DEFAULT_PROXY_PORT = 1080;

    private static final int DEFAULT_WINDOW_SIZE = (1024 * 2048);

    private static final String[] STRINGS;

    static
    {
        String[] table = new String[18];
        int count = decodeChunks(table, 0, "", '\u001d', 7);
        decodeChunks(table, count, "", '\f', 11);
        STRINGS = table;
        DEFAULT_PROXY_TYPE = STRINGS[12];
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer,
                                Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType, long minIncomingWindowSize,
                                long maxIncomingWindowSize)
    {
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

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer,
                                Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType)
    {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay,
             proxyHost, proxyPort, proxyUserId, proxyPassword,
             proxyType, 419430L, DEFAULT_WINDOW_SIZE);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType)
    {
        this(host, port, connectionTimeout, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE, proxyHost,
                proxyPort, proxyUserId, proxyPassword, proxyType);
    }
	
	public ConnectionParameters(ConnectionParameters params)
	{
		this(params.host, params.port, params.connectionTimeout, params.soTimeout, params.sendBuffer,
			params.receiveBuffer, params.trafficClass, params.tcpNoDelay,
			params.proxyHost, params.proxyPort, params.proxyUserId, params.proxyPassword,
			params.proxyType, params.minIncomingWindowSize, params.maxIncomingWindowSize);
	}

    public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer,
                                int receiveBuffer, String proxyHost, int proxyPort, String proxyUserId,
                                String proxyPassword, String proxyType)
    {
        this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, Boolean.TRUE, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout, 
                                int sendBufferSize, int receiveBufferSize)
    {
        this(host, port, connectionTimeout, connectionTimeout, sendBufferSize, receiveBufferSize,
             null, DEFAULT_PROXY_PORT, null, null, STRINGS[10]);
    }

    public ConnectionParameters(String host, int port, long connectionTimeout)
    {
        this(host, port, connectionTimeout, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
    }

    public ConnectionParameters(String host, int port)
    {
        this(host, port, INFINITE_TIMEOUT);
    }

    public ConnectionParameters(String host, int port, int sendBufferSize, int receiveBufferSize)
    {
        this(host, port, INFINITE_TIMEOUT, sendBufferSize, receiveBufferSize);
    }

    public void setMinIncomingWindowSize(long minIncomingWindowSize)
    {
        this.minIncomingWindowSize = minIncomingWindowSize;
    }

    public long getMinIncomingWindowSize()
    {
        return minIncomingWindowSize;
    }

    public void setMaxIncomingWindowSize(long maxIncomingWindowSize)
    {
        this.maxIncomingWindowSize = maxIncomingWindowSize;
    }

    public long getMaxIncomingWindowSize()
    {
        return maxIncomingWindowSize;
    }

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
        Assert.inRangeInclusive(port, 0L, 65535L, STRINGS[11]);
        this.port = port;
    }

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout)
    {
        Assert.greaterOrEqual(connectionTimeout, 0L, STRINGS[0]);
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
        Assert.greaterOrEqual(soTimeout, 0L, STRINGS[7]);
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
        try
        {
            if (useProxy())
            {
                socket = createProxySocket();
            }
            else
            {
                socket = createPlainSocket();
            }
        }
        catch (IOException e)
        {
            throw passThroughIOException(e);
        }

        initSocket(socket);

        return socket;
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
                .append(STRINGS[3]).append(host).append('\'')
                .append(STRINGS[13]).append(port)
                .append(STRINGS[1]).append(connectionTimeout)
                .append(STRINGS[16]).append(soTimeout)
                .append(STRINGS[2]).append(sendBuffer)
                .append(STRINGS[15]).append(receiveBuffer)
                .append(STRINGS[6]).append(trafficClass)
                .append(STRINGS[9]).append(tcpNoDelay)
                .append(STRINGS[4]).append(proxyHost).append('\'')
                .append(STRINGS[8]).append(proxyPort)
                .append(STRINGS[5]).append(proxyUserId).append('\'')
                .append(STRINGS[14]).append(proxyType).append('\'')
                .append('}').toString();
    }

    private boolean useProxy()
    {
        return proxyHost != null;
    }

    private Socket createProxySocket() throws IOException
    {
        return TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort, proxyUserId,
                proxyPassword, proxyType);
    }

    private Socket createPlainSocket() throws IOException
    {
        return TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
    }

    private void initSocket(Socket socket) throws SocketException
    {
        try
        {
            socket.setSoTimeout((int) soTimeout);
        }
        catch (SocketException e)
        {
            throw (SocketException) passThroughIOException(e);
        }
        try
        {
            if (trafficClass != null)
            {
                socket.setTrafficClass(trafficClass);
            }
        }
        catch (SocketException e1)
        {
            throw (SocketException) passThroughIOException(e1);
        }
        try
        {
            if (tcpNoDelay != null)
            {
                socket.setTcpNoDelay(tcpNoDelay);
            }
        }
        catch (SocketException e2)
        {
            throw (SocketException) passThroughIOException(e2);
        }
    }

    private static IOException passThroughIOException(IOException e)
    {
        return e;
    }

    // Fills the table from length-prefixed encoded chunks; returns the next free index.
    private static int decodeChunks(String[] table, int count, String encoded, int chunkLength, int key)
    {
        int position = -1;
        while (true)
        {
            position++;
            table[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= encoded.length())
            {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }
}
