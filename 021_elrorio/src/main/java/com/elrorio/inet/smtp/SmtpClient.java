package com.elrorio.inet.smtp;

import com.elrorio.inet.tls.TunnelConnection;
import com.elrorio.inet.tls.TunnelHandshake;
import com.elrorio.inet.socket.DirectConnection;
import com.elrorio.inet.smtp2.SmtpException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

import javax.net.ssl.SSLContext;

public class SmtpClient extends com.elrorio.inet.smtp2.SmtpClient {

  private DirectConnection connection = null;
  private SSLContext sslContext = null;

  private String authUser = null;
  private String authPassword = null;
  private String authRealm = null;

  private String tunnelUser = null;
  private String tunnelPassword = null;
  private String tunnelRealm = null;

  private static final int DEFAULT_PROXY_PORT = 1080;
  private static final String defaultProxyType2 = xorDecode(toXorChars(""));

  private String proxyHost2 = null;
  private int    proxyPort2 = DEFAULT_PROXY_PORT;
  private String proxyUser2 = null;
  private String proxyPassword2 = null;
  private String proxyType2 = defaultProxyType2;
  private int mode = 0;
  
  public static final int MODE_SSL = 0;
  public static final int MODE_STARTTLS = 1;
  private static final String strings[] = {xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))};
  public static final int SMTPS_PORT = 465;

  public SmtpClient(String host) {
    this(host, SMTPS_PORT);
  }

  public SmtpClient(String host, int port) {
    super(host);
    setPort(port);
  }

  public void setLogin(String user, String password) {
    authUser = user;
    authPassword = password;
  }

  public void setLoginWithRealm(String user, String password, String realm) {
    authUser = user;
    authPassword = password;
    authRealm = realm;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int getMode() {
    return mode;
  }

  public void setSslContext(SSLContext sslContext) {
    this.sslContext = sslContext;
  }
  
  public void setTunnelLogin(String user, String password) {
    tunnelUser = user;
    tunnelPassword = password;
  }

  public void setTunnelLoginWithRealm(String user, String password, String realm) {
    tunnelUser = user;
    tunnelPassword = password;
    tunnelRealm = realm;
  }

  @Override
  public void setProxyCredentials(String userName, String password) {
    proxyUser2 = userName;
    proxyPassword2 = password;
  }

/**
 * Sets the proxy host
 * @param host the host of proxy server
 * @param port the port
 */
  @Override
  public void setProxy(String host, int port) {
    proxyHost2 = host;
    proxyPort2 = port;
  }

  @Override
  public void setProxyType(String proxyType) {
    proxyType2 = proxyType;
  }
  
  @Override
  public void resetProxy() {
    setProxyCredentials((String)null, (String)null);
    setProxy(null, DEFAULT_PROXY_PORT);
    setProxyType(defaultProxyType2);  
  }
  
/**
 * Connects to the server
 * @exception SmtpException
 */
  @Override
  public void connect() throws SmtpException {
    try {

      if (mode == MODE_SSL) {
        connection = new TunnelConnection(host, port, this.connectTimeout, sslContext);
        if (proxyHost2 != null) {
          connection.setProxy(proxyHost2, proxyPort2);
          connection.setProxyCredentials(proxyUser2, proxyPassword2);
          connection.setProxyType(proxyType2);
        }
        if (tunnelUser != null && tunnelPassword != null) ((TunnelConnection)connection).setTunnelCredentials(tunnelUser, tunnelPassword, tunnelRealm);
        if (authUser != null && authPassword != null) ((TunnelConnection)connection).setAuthCredentials(authUser, authPassword, authRealm);
        connection.setTimeout(super.soTimeout);
        ((TunnelConnection)connection).connect();
      } else {
        connection = new DirectConnection(host, port, this.connectTimeout);      
        if (proxyHost2 != null) {
          connection.setProxy(proxyHost2, proxyPort2);
          connection.setProxyCredentials(proxyUser2, proxyPassword2);
          connection.setProxyType(proxyType2);
        }
        connection.setTimeout(super.soTimeout);
        connection.connect();
      }
      reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), strings[4]));
      out = new BufferedOutputStream(connection.getOutputStream());
      super.fireConnected(host);
      readResponse();

      String clientName = InetAddress.getLocalHost().getHostName();
      try {
        writeCommand(out,strings[2] + clientName);
        readResponse();
      } catch (Exception eotr) {
        writeCommand(out,strings[3] + clientName);
        readResponse();
      }
      
      if (mode == MODE_STARTTLS) {
        sendCommand(strings[1]);
        TunnelHandshake handshake = new TunnelHandshake(connection.getSocket(), sslContext);
        if (tunnelUser != null && tunnelPassword != null) handshake.setTunnelCredentials(tunnelUser, tunnelPassword, tunnelRealm);
        if (authUser != null && authPassword != null) handshake.setAuthCredentials(authUser, authPassword, authRealm);
        connection.attach(handshake.start());
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), strings[4]));
        out = new BufferedOutputStream(connection.getOutputStream());
        writeCommand(out,strings[2] + clientName);
        readResponse();
      }
      
    } catch (Exception e) {
      e.printStackTrace();
      throw new SmtpException(e.getMessage(), e);
    }
  }

/**
 * Disconnects from the server
 * @exception SmtpException
 */
  @Override
  public void disconnect() throws SmtpException {
    synchronized (this) {
      try {
        if (out != null) {
          writeCommand(out,strings[0]);
          readResponse();
          connection.close();
          out = null;
          reader = null;
          socket = null;
        }
      } catch (Exception e) {
        throw new SmtpException(e.getMessage(), e);
      }
    }
    super.fireDisconnected(host);
  }

    // Helpers that decode the class's obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'Q';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? '%' : i % 5 == 1 ? 'm' : i % 5 == 2 ? '\017' : i % 5 == 3 ? '\016' : 'Q';
        }
        return new String(chars).intern();
    }
}
