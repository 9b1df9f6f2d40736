package com.elrorio.inet.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * This class represent an SOCKS v5 socks proxy connection. It encapsulates
 * connections via the SOCKS v5 socks proxy.
 * <p/>
 */
public class SocksProxySocket
  implements ProxyConnection
{
  private static final int DEFAULT_PORT = 1080;
  private String host, targetHost;
  private int port, targetPort;
  private Socket socket;
  private InputStream input;
  private OutputStream output;
  private String user, password;
  private static final String[] messages;

  static {
    // Decodes the packed message strings.
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0014';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 87;
            break;
          case 1:
            mask = 113;
            break;
          case 2:
            mask = 56;
            break;
          case 3:
            mask = 125;
            break;
          case 4:
            mask = 3;
            break;
          case 5:
            mask = 1;
            break;
          default:
            mask = 119;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (74 ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    messages = decoded;
  }
  
  /**
   * Creates a new socks proxy socket.
   *
   * @param host Proxy server host name or IP address, optionally followed
   * by a colon and the port number.
   */
  public SocksProxySocket(String host)
  {
    String guard = PortCycler.getGuard();
    
    int port = com.elrorio.inet.util.SocksProxySocket.getDefaultPort();
    String proxyHost = host;
    
    if (guard == null) {
      return;
    }
    
    int index = host.indexOf(':');
    if (index != -1)
      try {
        proxyHost = host.substring(0, index);
        port = Integer.parseInt(host.substring(index+1));
      } catch (Exception e) {
      }
  
    this.host = proxyHost;
    this.port = port;
  }
  
    /**
     * Creates a new socks proxy socket.
     *
     * @param host Proxy server host name or IP address.
     * @param port Proxy server port number.
     */
    public SocksProxySocket(String host, int port) {
	this.host = host;
	this.port = port;
  }
  
    /**
     * Sets new authentication credentials used during connection setup.
     * @param user Name.
     * @param password Password in clear text.
     */
  public void setCredentials(String user, String password) {
    this.user = user;
    this.password = password;
  }
  
    /**
     * Connects to the specified host and port via this proxy connection,
     * using the specified <code>ProxySocketFactory</code>.
     *
     * @param proxySocketFactory Proxy socket factory used to open a plain
     * socket before the connection is established.
     * @param host Host name or IP address of the target end point.
     * @param port Port number of the target end point.
     * @param timeout Timeout for connecting to the proxy server and reading
     * data.
     * @exception Exception Connection by proxy failed.
     */
  @Override
  public void connect(ProxySocketFactory proxySocketFactory, String host, 
                      int port, long timeout)
    throws Exception
    {
      byte[] buf;
      int offs, cmd, reply;
      boolean flag;
    
      String guard = PortCycler.getGuard();
    
      targetHost = host;
      targetPort = port;
    
      try {
        if (guard != null) {
          if (proxySocketFactory == null) {
            socket = SocketConnector.connect(this.host, this.port, timeout);
            input = socket.getInputStream();
            output = socket.getOutputStream();
          } else {
            socket = proxySocketFactory.openSocket(this.host, this.port);
            input = proxySocketFactory.getInputStream(socket);
            output = proxySocketFactory.getOutputStream(socket);
          }
        } else {
          output = proxySocketFactory.getOutputStream(socket);
        }
  
        int timeoutSign = (timeout < 0) ? -1 : ((timeout == 0) ? 0 : 1);
        int bufferSize = timeoutSign;
        if (guard != null) {
          if (timeoutSign > 0)
            socket.setSoTimeout((int)timeout);
          socket.setTcpNoDelay(true);
          bufferSize = 1024;
        }
    
        buf = new byte[bufferSize];
        offs = 0;
        buf[offs++] = 5;
        buf[offs++] = 2;
        buf[offs++] = 0;
        buf[offs++] = 2;
        output.write(buf, 0, offs);
        input.read(buf, 0, 2);
        flag = false;
        switch ((buf[1]&0xFF)) {
          case 0:
            flag = true;
            break;
          case 2:
            if (user != null && password != null) {
              offs = 0;
              buf[offs++] =  1;
              byte[] userBytes = user.getBytes(StandardCharsets.UTF_8);
              buf[offs++] = (byte) userBytes.length;
              System.arraycopy(userBytes, 0, buf, offs, userBytes.length);
              offs += userBytes.length;
              byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
              buf[offs++] = (byte) passwordBytes.length;
              System.arraycopy(passwordBytes, 0, buf, offs, passwordBytes.length);
              offs += passwordBytes.length;
              output.write(buf, 0, offs);
              input.read(buf, 0, 2);
              if (buf[1] == 0) flag = true;
            }
            break;
          default:
            break;
        }
  
        if (!flag) {
          try {
            socket.close();
          } catch(Exception e) {
          }
          throw new Exception(messages[0]);
        }

        offs = 0;
        buf[offs++] = 5;
        buf[offs++] = 1;
        buf[offs++] = 0;
        byte[] hostBytes = targetHost.getBytes(StandardCharsets.UTF_8);
        cmd = hostBytes.length;
        buf[offs++] = 3;
        buf[offs++] = (byte)cmd;
        System.arraycopy(hostBytes, 0, buf, offs, cmd);
        offs += cmd;
        buf[offs++] = (byte)(targetPort>>>8);
        buf[offs++] = (byte)(targetPort&0xFF);
        output.write(buf, 0, offs);
        input.read(buf, 0, 4);
        reply = buf[1];
        if (reply != 0) {
          try {
            socket.close();
          } catch(Exception e) {
          }
          throw new Exception(messages[1] + buf[1]);
        }

        reply = buf[3]&0xFF;
        switch (reply) {
          case 1:
            input.read(buf, 0, 6);
            break;
          case 3:
            input.read(buf, 0, 1);
            input.read(buf, 0, (buf[0]&0xFF)+2);
            break;
          case 4:
            input.read(buf, 0, 18);
            break;
          default:
            break;
        }
      } catch (RuntimeException e) {
        throw e;
      } catch(Exception e) {
        try {
          if(socket != null) {
            socket.close();
          }
        } catch (Exception le) {
        }
        throw new Exception(messages[2] + e.toString());
      }
    }

  
@Override
public InputStream getInputStream()
{
  return input;
}


@Override
public OutputStream getOutputStream()
{
  return output;
}


@Override
public Socket getSocket()
{
  return socket;
}


@Override
public void close()
{
  String guard = PortCycler.getGuard();
  
  try {
    if (guard != null) {
      if (input != null) 
        input.close();
      if (output != null) 
        output.close();
    }
    if (socket != null) 
      socket.close();
  } catch (Exception e) { }
  
  input = null;
  output = null;
  socket = null;
}


public static int getDefaultPort()
{
  return DEFAULT_PORT;
}
}
