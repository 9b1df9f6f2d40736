package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Parameters;

import javax.net.ssl.SSLContext;
import com.elrorio.inet.proxy.ProxyException;

public class SslSocksSocket extends SocksSocket {

  private SSLContext sslContext = null;
  private String username = null;
  private String password = null;
  private String domain = null;

  private String certificate = null;
  private String certificatePassword = null;
  private String certificateAlias = null;

  private static final int DEFAULT_PORT = 1080;
  private static final String DEFAULT_PASSWORD;
  private static final String[] STRINGS2;

  private String proxyHost2 = null;
  private int proxyPort2 = DEFAULT_PORT;
  private String proxyUser2 = null;
  private String proxyPassword2 = null;
  private String proxyAuth2 = DEFAULT_PASSWORD;

  /**
   * Create a new <code>SslSocksSocket</code>.
   */
  public SslSocksSocket(String host, int port) {
    super(host, port);
    proxyAuth2 = STRINGS2[0];
  }

  /**
   * Create a new <code>SslSocksSocket</code>.
   *
   * @param sslContext the SSL Context.
   */
  public SslSocksSocket(String host, int  port, SSLContext sslContext) {
    this(host, port);
    this.sslContext = sslContext;
  }

  /**
   * Create a new <code>SslSocksSocket</code> with the given proxy type.
   */
  public SslSocksSocket(String host, int port, int proxyType) {
    this(host, port, proxyType, null);
  }

  /**
   * Create a new <code>SslSocksSocket</code> with the given proxy type.
   *
   * @param sslContext the SSL Context.
   */
  public SslSocksSocket(String host, int port, int proxyType, SSLContext sslContext) {
    super(host, port, proxyType);
    SslSocketWrapper.defaults();
    this.sslContext = sslContext;
    if (Parameters.getFlags() == null) {
      SslSocketWrapper.setDefaults(new String[3]);
    }
  }

  /**
   * Set credentials for server side authentication.
   * @param username The username.
   * @param password The password.
   */
  public void setCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * Set credentials for server side authentication.
   * @param username The username.
   * @param password The password.
   * @param domain The domain.
   */
  public void setCredentialsAndDomain(String username, String password, String domain) {
    this.username = username;
    this.password = password;
    this.domain = domain;
  }

  /**
   * Set server side authentication certificate.
   * @param certificate The certificate.
   * @param password The certificate password.
   */
  public void setCertificate(String certificate, String password) {
    this.certificate = certificate;
    this.certificatePassword = password;
  }

  /**
   * Set server side authentication certificate.
   * @param certificate The certificate.
   * @param password The certificate password.
   * @param alias The certificate alias.
   */
  public void setCertificateAndAlias(String certificate, String password, String alias) {
    this.certificate = certificate;
    this.certificatePassword = password;
    this.certificateAlias = alias;
  }

  /**
   * Set the proxy credentials that are used during authentication
   * with the proxy server.
   *
   * @param user the proxy username.
   * @param password the proxy password.
   */
  @Override
  public void setProxyCredentials(String user, String password) {
    proxyUser2 = user;
    proxyPassword2 = password;
  }

  /**
   * Set the proxy address/host & port.
   *
   * @param host the proxy address/host.
   * @param port the proxy port.
   */
  @Override
  public void setProxyAddress(String host, int port) {
    proxyHost2 = host;
    proxyPort2 = port;
  }

  @Override
  public void setProxyAuth(String auth) {
    proxyAuth2 = auth;
  }

  /**
   * Resets the proxy settings to defaults.
   */
  @Override
  public void resetProxy() {
    setProxyCredentials(null, null);
    setProxyAddress(null, DEFAULT_PORT);
    setProxyAuth(DEFAULT_PASSWORD);
  }

  /**
   * Connect to the host.
   */
  @Override
  public SslSocksSocket connect() throws ProxyException {
    String[] strings = SslSocketWrapper.defaults();

    try {
      if (proxyHost2 != null) {
        socket = TimedSocket.getSocket(host, port, connectTimeout,
                  proxyHost2, proxyPort2,
                  proxyUser2, proxyPassword2,
                  proxyAuth2);
      } else {
        socket = TimedSocket.getSocket(host, port, connectTimeout);
        if (strings != null) {
          Parameters.setFlags(new int[1]);
          socket = TimedSocket.getSocket(host, port, connectTimeout,
                    proxyHost2, proxyPort2,
                    proxyUser2, proxyPassword2,
                    proxyAuth2);
        }
      }

      try {
        if (readTimeout >= 0) {
          socket.setSoTimeout(readTimeout);
        }
      } catch (Exception s) {
        throw s;
      }
      SslSocketWrapper wrap = new SslSocketWrapper(socket, sslContext);

      try {
        if (username != null && password != null) {
          wrap.setCredentialsAndDomain(username, password, domain);
        }
      } catch (Exception e) {
        throw e;
      }

      try {
        if (certificate != null && certificatePassword != null) {
          wrap.setCertificateAndAlias(certificate, certificatePassword, certificateAlias);
        }
      } catch (Exception e) {
        throw e;
      }
      socket = wrap.connect();
      input = socket.getInputStream();
      output = socket.getOutputStream();
      fireConnected();
    } catch (Exception e) {
      throw new ProxyException(e.getMessage(), e);
    }

    return this;
  }

  /**
   * Disconnect from the host.
   */
  @Override
  public void disconnect() throws ProxyException {
    try {
      socket.close();
      fireDisconnected();
    } catch (Exception e) {
      throw new ProxyException(e.getMessage(), e);
    }
  }

  static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 6;
    int position = -1;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      // each character is masked with the key and a position-dependent value
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 123;
            break;
          case 1:
            mask = 10;
            break;
          case 2:
            mask = 116;
            break;
          case 3:
            mask = 83;
            break;
          case 4:
            mask = 42;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 18;
            break;
        }
        chars[index] = (char) (chars[index] ^ (42 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(position);
    }
    STRINGS2 = decoded;
    DEFAULT_PASSWORD = STRINGS2[1];
  }
}
