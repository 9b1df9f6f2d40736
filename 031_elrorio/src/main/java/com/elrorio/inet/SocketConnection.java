package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class SocketConnection
  implements Connection
{
  private Socket socket;
  private ServerSocket serverSocket;
  private boolean compressed = false;
  private DeflaterOutputStream deflaterStream = null;
  private InflaterInputStream inflaterStream = null;
  private int localPort = -1;
  private int localBindPort = -1;

  @Override
  public void listen(CyclicCounter counter, int timeoutValue)
    throws ProtocolException
  {
    requireDisconnected();
    try
    {
      serverSocket = ServerSocketFactories.createServerSocket(counter);
      serverSocket.setSoTimeout(timeoutValue);
    }
    catch (Exception exception)
    {
      throw new ProtocolException(exception.getMessage(),
          exception);
    }
  }

    public ServerSocket getServerSocket(){
    return serverSocket;
    }
    public Socket getSocket(){
        return socket;
    }
    public void acceptKeepAlive(int timeout, int soLinger, boolean keepAlive)
            throws ProtocolException {
        requireListening();
        requireDisconnected();
        try {
            socket = serverSocket.accept();
            socket.setReuseAddress(true);
            socket.setSoTimeout(timeout);
            socket.setKeepAlive(keepAlive);
            if (soLinger > 0) {
                socket.setSoLinger(true, soLinger);
                if (ClientEvent.mode == 0) {
                    return;
                }
            }
            socket.setSoLinger(false, 0);
        } catch (IOException exception) {
            throw new ProtocolException(exception.getMessage(), exception);
        }
    }

  @Override
  public void accept(int timeoutValue, int duration)
    throws ProtocolException
  {
    requireListening();
    requireDisconnected();
    try
    {
      socket = serverSocket.accept();
      socket.setReuseAddress(true);
      socket.setSoTimeout(timeoutValue);
      if (duration > 0) {
        socket.setSoLinger(true, duration);
        if (ClientEvent.mode == 0) {
          return;
        }
      }
      socket.setSoLinger(false, 0);
    }
    catch (IOException exception)
    {
      throw new ProtocolException(exception.getMessage(),
          exception);
    }
  }

  @Override
  public void connectNoDelay(String hostname, int portNumber, int timeoutValue, int duration, boolean keepAlive, boolean tcpNoDelay)
    throws ProtocolException
  {
    requireDisconnected();
    try
    {
      socket = SocketFactories.createSocket(hostname, portNumber,
          timeoutValue, localPort, localBindPort);
      socket.setReuseAddress(true);
      socket.setSoTimeout(timeoutValue);
      socket.setKeepAlive(keepAlive);
      socket.setTcpNoDelay(tcpNoDelay);
      if (duration > 0) {
        socket.setSoLinger(true, duration);
        if (ClientEvent.mode == 0) {
          return;
        }
      }
      socket.setSoLinger(false, 0);
    }
    catch (Exception exception)
    {
      throw new ProtocolException(exception.getMessage(),
          exception);
    }
  }

  public void connect(String hostname, int portNumber, int timeoutValue, int duration)
    throws ProtocolException
  {
    requireDisconnected();
    try
    {
      socket = SocketFactories.createSocket(hostname, portNumber,
          timeoutValue, localPort, localBindPort);
      socket.setReuseAddress(true);
      socket.setSoTimeout(timeoutValue);
      if (duration > 0) {
        socket.setSoLinger(true, duration);
        if (ClientEvent.mode == 0) {
          return;
        }
      }
      socket.setSoLinger(false, 0);
    }
    catch (Exception exception)
    {
      throw new ProtocolException(exception.getMessage(),
          exception);
    }
  }

  @Override
  public void connectViaProxyKeepAlive(String hostname, int portNumber, int timeoutValue, boolean keepAlive, boolean tcpNoDelay, int duration, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyRealm)
    throws ProtocolException
  {
    requireDisconnected();
    try
    {
      socket = SocketFactories.createProxySocket(hostname, portNumber,
          timeoutValue, proxyHost, proxyPort,
          proxyUser, proxyPassword, proxyRealm);
      socket.setReuseAddress(true);
      socket.setSoTimeout(timeoutValue);
      socket.setKeepAlive(keepAlive);
      socket.setTcpNoDelay(tcpNoDelay);
      if (duration > 0) {
        socket.setSoLinger(true, duration);
        if (ClientEvent.mode == 0) {
          return;
        }
      }
      socket.setSoLinger(false, 0);
    }
    catch (Exception exception)
    {
      throw new ProtocolException(exception.getMessage(),
          exception);
    }
  }

  public void connectViaProxy(String hostname, int portNumber, int timeoutValue, int duration, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyRealm)
    throws ProtocolException
  {
    requireDisconnected();
    try
    {
      socket = SocketFactories.createProxySocket(hostname, portNumber,
          timeoutValue, proxyHost, proxyPort,
          proxyUser, proxyPassword, proxyRealm);
      socket.setReuseAddress(true);
      socket.setSoTimeout(timeoutValue);
      if (duration > 0) {
        socket.setSoLinger(true, duration);
        if (ClientEvent.mode == 0) {
          return;
        }
      }
      socket.setSoLinger(false, 0);
    }
    catch (Exception exception)
    {
      throw new ProtocolException(exception.getMessage(),
          exception);
    }
  }

  @Override
  public void close()
  {
    closeStreams();
    closeServerSocket();
    closeSocket();
  }

  @Override
  public boolean isConnected()
  {
    return socket != null;
  }

  @Override
  public InputStream getInputStream()
    throws ProtocolException
  {
    requireConnected();
    try
    {
      if (!compressed) {
        return socket.getInputStream();
      }
      inflaterStream = new InflaterInputStream(socket.getInputStream());

      return inflaterStream;

    }
    catch (IOException exception)
    {
      throw new ProtocolException(exception.getMessage());
    }
  }

  @Override
  public OutputStream getOutputStream()
    throws ProtocolException
  {
    requireConnected();
    try
    {
      if (!compressed) {
        return socket.getOutputStream();
      }
      deflaterStream = new DeflaterOutputStream(
          socket.getOutputStream());

      return deflaterStream;

    }
    catch (IOException exception)
    {
      throw new ProtocolException(exception.getMessage());
    }
  }

  @Override
  public String getLocalAddress()
  {
    try
    {
      return InetAddress.getLocalHost().getHostAddress();

    }
    catch (UnknownHostException exception)
    {
      return "";
    }
  }

  @Override
  public void setCompressed(boolean flag)
  {
    compressed = flag;
  }

  @Override
  public void setLocalPort(int localPort) {
    this.localPort = localPort;
  }
  
  @Override
  public void setLocalBindPort(int localBindPort) {
    this.localBindPort = localBindPort;
  }

  @Override
  public String toString()
  {
    return strings[6] + socket + strings[3] + serverSocket + strings[8] + compressed + strings[9] + deflaterStream
        + strings[5] + inflaterStream + strings[7] + localPort + strings[4] + localBindPort + '}';
  }

  private void closeServerSocket()
  {
    IoUtils.closeQuietly(serverSocket);
    serverSocket = null;
  }

  private void closeSocket()
  {
    IoUtils.closeQuietly(socket);
    socket = null;
  }

  private void closeStreams()
  {
    IoUtils.closeQuietly(deflaterStream);
    deflaterStream = null;
    IoUtils.closeQuietly(inflaterStream);
    inflaterStream = null;
  }

  private void requireListening()
  {
    if (serverSocket == null) {
      throw new IllegalStateException(strings[2]);
    }
  }

  private void requireConnected()
  {
    if (!isConnected()) {
      throw new IllegalStateException(strings[1]);
    }
  }

  private void requireDisconnected()
  {
    if (isConnected()) {
      throw new IllegalStateException(strings[0]);
    }
  }

  private static final String strings[] = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 21);return c; }
  private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)31,(char)57,(char)8,(char)100,(char)21};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
  }
}
