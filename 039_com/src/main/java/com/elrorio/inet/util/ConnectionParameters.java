package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionParameters
  implements Serializable
{

  private static final int DEFAULT_WINDOW_SIZE = 2097152;
  private static final int DEFAULT_BUFFER_SIZE = -1;
  private static final int DEFAULT_PROXY_PORT = 1080;
  private static final String DEFAULT_PROXY_TYPE;
  public static final long INFINITE_TIMEOUT = 0L;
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
  private static final String connectionStrings[];
      static {
        // the strings are stored XOR-encoded in two segments of length-prefixed chunks
        int[] masks = {86, 86, 117, 41, 126, 114, 74};
        String[] strings = new String[18];
        int count = decodeStrings(strings, 0, "", 12, 39, masks);
        decodeStrings(strings, count, "", 15, 104, masks);
        connectionStrings = strings;
        DEFAULT_PROXY_TYPE = connectionStrings[3];
      }

  public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer,
      Integer trafficClass, Boolean tcpNoDelay, String proxyHost, int proxyPort,
      String proxyUserId, String proxyPassword, String proxyType, long minIncomingWindowSize, long maxIncomingWindowSize)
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
    this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, trafficClass, tcpNoDelay, proxyHost, proxyPort,
        proxyUserId, proxyPassword, proxyType, 0x66666L, 0x200000L);
  }

  public ConnectionParameters(String host, int port, long timeout, String proxyHost, int proxyPort, String proxyUserId,
      String proxyPassword, String proxyType)
  {
    this(host, port, timeout, timeout, -1, -1, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
  }

  public ConnectionParameters(ConnectionParameters parameters)
  {
    this(parameters.host, parameters.port, parameters.connectionTimeout, parameters.soTimeout,
        parameters.sendBuffer, parameters.receiveBuffer, parameters.trafficClass,
        parameters.tcpNoDelay, parameters.proxyHost, parameters.proxyPort,
        parameters.proxyUserId, parameters.proxyPassword, parameters.proxyType,
        parameters.minIncomingWindowSize, parameters.maxIncomingWindowSize);
  }

  public ConnectionParameters(String host, int port, long connectionTimeout, long soTimeout, int sendBuffer, int receiveBuffer,
      String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType)
  {
    this(host, port, connectionTimeout, soTimeout, sendBuffer, receiveBuffer, null, Boolean.valueOf(true), proxyHost, proxyPort,
        proxyUserId, proxyPassword, proxyType);
  }

  public ConnectionParameters(String host, int port, long timeout, int sendBuffer, int receiveBuffer)
  {
    this(host, port, timeout, timeout, sendBuffer, receiveBuffer, null, 1080, null, null, connectionStrings[1]);
  }

  public ConnectionParameters(String host, int port, long timeout)
  {
    this(host, port, timeout, -1, -1);
  }

  public ConnectionParameters(String host, int port)
  {
    this(host, port, 0L);
  }

  public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer)
  {
    this(host, port, 0L, sendBuffer, receiveBuffer);
  }

  private static int decodeStrings(String[] target, int index, String data, int firstLength, int key, int[] masks)
  {
    int length = data.length();
    int chunkLength = firstLength;
    int position = -1;
    while (true)
    {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      for (int charIndex = 0; charIndex < chars.length; charIndex++)
        chars[charIndex] = (char)(chars[charIndex] ^ (key ^ masks[charIndex % 7]));
      target[index++] = new String(chars).intern();
      position += chunkLength;
      if (position >= length)
        return index;
      // each following chunk is preceded by its length
      chunkLength = data.charAt(position);
    }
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
    Assert.inRangeInclusive(port, 0L, 65535L, connectionStrings[16]);
    this.port = port;
  }

  public long getConnectionTimeout()
  {
    return connectionTimeout;
  }

  public void setConnectionTimeout(long connectionTimeout)
  {
    Assert.greaterOrEqual(connectionTimeout, 0L, connectionStrings[9]);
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
    Assert.greaterOrEqual(soTimeout, 0L, connectionStrings[5]);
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

  public Socket createSocket()
    throws IOException
  {
    Socket socket;
    try
    {
      socket = useProxy() ? createProxySocket() : createPlainSocket();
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
    return (new StringBuilder()).append(connectionStrings[13]).append(host).append('\'').append(connectionStrings[8]).append(port).
        append(connectionStrings[10]).append(connectionTimeout).append(connectionStrings[2]).
        append(soTimeout).append(connectionStrings[7]).append(sendBuffer).append(connectionStrings[12]).
        append(receiveBuffer).append(connectionStrings[14]).append(trafficClass).append(connectionStrings[4]).
        append(tcpNoDelay).append(connectionStrings[15]).append(proxyHost).append('\'').append(connectionStrings[0]).
        append(proxyPort).append(connectionStrings[11]).append(proxyUserId).append('\'').
        append(connectionStrings[17]).
        append(proxyType).append('\'').append('}').toString();
  }

  private boolean useProxy()
  {
    return proxyHost != null;
  }

  private Socket createProxySocket()
    throws IOException
  {
    return TimedSocket.getSocket(host, port, connectionTimeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
  }

  private Socket createPlainSocket()
    throws IOException
  {
    return TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
  }

  private void initSocket(Socket socket)
    throws SocketException
  {
    try
    {
      socket.setSoTimeout((int)soTimeout);
      if (trafficClass != null)
        socket.setTrafficClass(trafficClass.intValue());
    }
    catch (SocketException e)
    {
      throw (SocketException)passThroughIOException(e);
    }
    if (tcpNoDelay != null)
      socket.setTcpNoDelay(tcpNoDelay.booleanValue());
  }

  private static IOException passThroughIOException(IOException exception)
  {
    return exception;
  }

}
