package com.elrorio.inet;

import com.elrorio.util.Parameters;

import javax.net.ssl.SSLContext;

/**
 * This class specifies SecureSocksClient.
 * <P>
 * SecureSocksClient objects are SocksClient objects which communicate over an SSL layer.
 */
public class SecureSocksClient extends SocksClient {

  /** The SSLContext to use when negotiating SSL. */
  private SSLContext sslContext = null;

  private String username = null;
  private String password = null;
  private String domain = null;

  private String authUser = null;
  private String authPassword = null;
  private String authDomain = null;

  private static final int defaultProxyPort2 = 1080;
  private static final String sentinelValue2;
  private static final String[] strings;

  static {
    String decoded[] = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\006';
    int position = -1;
    while (true) {
      int start = ++position;
      char chars[] = data.substring(start, start + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 31;
            break;
          case 1:
            key = 122;
            break;
          case 2:
            key = 35;
            break;
          case 3:
            key = 112;
            break;
          case 4:
            key = 14;
            break;
          case 5:
            key = 47;
            break;
          default:
            key = 108;
            break;
        }
        chars[index] = (char) (chars[index] ^ ('\'' ^ key));
      } while (++index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) >= dataLength)
        break;
      chunkLength = data.charAt(position);
    }
    strings = decoded;
    sentinelValue2 = strings[1];
  }

  /**
   * Constructs a new SecureSocksClient for the given host and port.
   *
   * @param h Host name.
   * @param p Port number.
   */
  public SecureSocksClient(String h, int p) {
    super(h, p);
    proxyHost2 = null;
    proxyPort2 = 1080;
    proxyUser2 = null;
    proxyPassword2 = null;
    proxyCommand2 = strings[0];
  }

  /**
   * Constructs a new SecureSocksClient for the given host and port using the given SSL context.
   *
   * @param h   Host name.
   * @param p   Port number.
   * @param ctx Ssl context.
   */
  public SecureSocksClient(String h, int p, SSLContext ctx) {
    this(h, p);
    sslContext = ctx;
  }

  /**
   * Constructs a new SecureSocksClient for the given host and port.
   *
   * @param h Host name.
   * @param p Port number.
   * @param rt   Timeout.
   */
  public SecureSocksClient(String h, int p, int rt) {
    this(h, p, rt, null);
  }

  /**
   * Constructs a new SecureSocketsClient for the given host and port.
   *
   * @param h Host name.
   * @param p Port number.
   * @param rt   Timeout.
   * @param ctx  Ssl context.
   */
  public SecureSocksClient(String h, int p, int rt, SSLContext ctx) {
    super(h, p, rt);
    boolean flag = SecureSocketHelper.getFlag();
    proxyHost2 = null;
    proxyPort2 = 1080;
    proxyUser2 = null;
    proxyPassword2 = null;
    proxyCommand2 = sentinelValue2;
    sslContext = ctx;
    if (Parameters.getFlags() != null)
      SecureSocketHelper.setFlag(!flag);
  }

  /**
   * Set the credentials for this session.
   *
   * @param u User name.
   * @param p Password.
   */
  public void setCredentials(String u, String p) {
    username = u;
    password = p;
  }

  /**
   * Set the credentials for this session, including a domain.
   *
   * @param u User name.
   * @param p Password.
   * @param d Domain.
   */
  public void setCredentialsWithDomain(String u, String p, String d) {
    username = u;
    password = p;
    domain = d;
  }

  /**
   * Set the client credentials.
   *
   * @param u User name.
   * @param p Password.
   */
  public void setClientCredentials(String u, String p) {
    authUser = u;
    authPassword = p;
  }

  /**
   * Set the client credentials, including a domain.
   *
   * @param u User name.
   * @param p Password.
   * @param d Domain.
   */
  public void setClientCredentialsWithDomain(String u, String p, String d) {
    authUser = u;
    authPassword = p;
    authDomain = d;
  }

  private String proxyHost2 = null;
  private int proxyPort2 = 1080;
  private String proxyUser2 = null;
  private String proxyPassword2 = null;
  private String proxyCommand2;

  /**
   * Used in the case that the proxy server requires authentication from the client.
   *
   * @param user     User name.
   * @param password Password.
   */
  @Override
  public void setProxyAuth(String user, String password) {
    proxyUser2 = user;
    proxyPassword2 = password;
  }

  /**
   * Configure to connect through proxy server.
   *
   * @param server Proxy server name.
   * @param port   Proxy server port number.
   */
  @Override
  public void setProxy(String server, int port) {
    proxyHost2 = server;
    proxyPort2 = port;
  }

  /**
   * Set the proxy command.
   *
   * @param proxyCommand Proxy command.
   */
  @Override
  public void setProxyCommand(String proxyCommand) {
    this.proxyCommand2 = proxyCommand;
  }

  /**
   * Reset proxy configuration.
   */
  @Override
  public void resetProxy() {
    setProxyAuth(null, null);
    setProxy(null, defaultProxyPort2);
    setProxyCommand(sentinelValue2);
  }

  /**
   * Connect to SOCKS server using secure layer.
   *
   * @return Current instance.
   * @throws com.elrorio.inet.SocksException if connection cannot be established for whatever reason
   */
  @Override
  public SecureSocksClient connect() throws SocksException {
    boolean cond = SecureSocketHelper.getFlag();
    try {
      if (proxyHost2 == null)
        try {
          // Initialize Socket object using connection timeout.
          socket = com.elrorio.inet.util.TimedSocket.getSocket(host, port, connectTimeout);
          if (!cond)
            Parameters.setFlags(new int[2]);
        } catch (Exception ex) {
          throw ex;
        }
      else
        try {
          // Initialize Socket object using proxy and connection timeout.
          socket = com.elrorio.inet.util.TimedSocket.getSocket(host, port, connectTimeout, proxyHost2, proxyPort2, proxyUser2, proxyPassword2, proxyCommand2);
        } catch (Exception ex) {
          throw ex;
        }
      // Assign read timeout if any.
      try {
        if (readTimeout >= 0)
          socket.setSoTimeout(readTimeout);
      } catch (Exception ex) {
        throw ex;
      }
      // Create the helper for the socket and SSL context.
      SecureSocketHelper securesockethelper = new SecureSocketHelper(socket, sslContext);
      // Pass the credentials when both user name and password are set.
      try {
        if (username == null || password == null) {
        } else {
          securesockethelper.setCredentials(username, password, domain);
        }
      } catch (Exception ex) {
        throw ex;
      }
      // Pass the client credentials when both user name and password are set.
      try {
        if (authUser == null || authPassword == null) {
        } else {
          securesockethelper.setClientCredentials(authUser, authPassword, authDomain);
        }
      } catch (Exception ex) {
        throw ex;
      }
      // Use the socket provided by the helper.
      socket = securesockethelper.getSocket();
      // Start input/output streams.
      input = socket.getInputStream();
      output = socket.getOutputStream();
      notifyConnected();
    } catch (Exception e) {
      throw new SocksException(e.getMessage(), e);
    }
    return this;
  }

  /**
   * Disconnect from SOCKS server.
   *
   * @throws com.elrorio.inet.SocksException SocksException
   */
  @Override
  public void disconnect() throws SocksException {
    try {
      socket.close();
      notifyDisconnected();
    } catch (Exception e) {
      throw new SocksException(e.getMessage(), e);
    }
  }

}
