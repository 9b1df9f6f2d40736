package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStores2;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

/**
 * SMTPS implementation that supports implicit SSL (port 465) and explicit SSL (STARTTLS).
 */
public class SmtpSsl extends Smtp {

  public static final int IMPLICIT_SSL = 0;
  public static final int STARTTLS = 1;
  public static final int DEFAULT_PORT = 465;

  private int mode;
  private SSLContext context;
  // client authentication
  private String clientFilename;
  private String clientPassword;
  private String clientStoretype;
  // server authentication
  private String serverFilename;
  private String serverPassword;
  private String serverStoretype;

  private static String DEFAULT_PROXY_TYPE;
  private static final String[] lookupStrings;

  // decodes the string table
  static {
    String[] decoded = new String[9];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    setDefaultProxyType((String) null);
    char chunkLength = '\u0006';
    int offset = -1;
    outer:
    while (true) {
      int key = 113;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int pass = -1;
      while (true) {
        int stage = pass;
        int stageCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mask = key;
        int phase;
        if (charCount <= 1) {
          phase = 0;
        } else {
          phase = 1;
        }
        while (true) {
          if (phase != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int maskCopy = mask;
            limit = limitCopy;
            if (limitCopy <= pos) {
              String value = new String(buffer).intern();
              int limitAgain = limit;
              switch (stage) {
                case 0:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  lookupStrings = decoded;
                  break outer;
                default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0005';
                  offset = -1;
                  break;
              }
              key = 103;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              pass = 0;
              break;
            }
            phase = 0;
            continue;
          }
          int maskValue = mask;
          char[] target = buffer;
          int targetPos = pos;
          while (true) {
            char[] targetRef = target;
            int writePos = targetPos;
            int xorKey = maskValue;
            char current = target[targetPos];
            int salt;
            switch (pos % 7) {
              case 0:
                salt = 112;
                break;
              case 1:
                salt = 125;
                break;
              case 2:
                salt = 108;
                break;
              case 3:
                salt = 56;
                break;
              case 4:
                salt = 10;
                break;
              case 5:
                salt = 30;
                break;
              default:
                salt = 82;
                break;
            }
            targetRef[writePos] = (char) (current ^ (xorKey ^ salt));
            pos++;
            if (mask != 0) {
              phase = 1;
              break;
            }
            maskValue = mask;
            target = buffer;
            targetPos = mask;
          }
        }
      }
    }
  }

  /**
   * Constructs an SmtpSsl with the specified hostname and default port 465.
   *
   * @param hostname The SMTP server hostname.
   */
  public SmtpSsl(String hostname) {
    this(hostname, DEFAULT_PORT);
  }

  /**
   * Constructs an SmtpSsl with the specified hostname and port.
   *
   * @param hostname The SMTP server hostname.
   * @param port The SMTP server port.
   */
  public SmtpSsl(String hostname, int port) {
    super(hostname);
    String proxyType = getDefaultProxyType();
    context = null;
    clientFilename = null;
    clientPassword = null;
    clientStoretype = null;
    serverFilename = null;
    serverPassword = null;
    serverStoretype = null;
    mode = IMPLICIT_SSL;
    setPort(port);
    if (proxyType != null) {
      Parameters.setFlag(!Parameters.secondFlag());
    }
  }

  /**
   * Sets client certificate information for SSL client authentication.
   *
   * @param filename The keystore filename containing the client certificate.
   * @param password The keystore password.
   */
  public void setClientCertificates(String filename, String password) {
    this.clientFilename = filename;
    this.clientPassword = password;
  }

  /**
   * Sets client certificate information for SSL client authentication with storetype.
   *
   * @param filename The keystore filename containing the client certificate.
   * @param password The keystore password.
   * @param storetype The keystore storetype.
   */
  public void setClientCertificates(String filename, String password, String storetype) {
    this.clientFilename = filename;
    this.clientPassword = password;
    this.clientStoretype = storetype;
  }

  /**
   * Sets the SSL connection mode.
   *
   * @param mode The connection mode (IMPLICIT_SSL or STARTTLS).
   */
  public void setConnectionType(int mode) {
    this.mode = mode;
  }

  /**
   * Gets the current connection type.
   *
   * @return The connection type.
   */
  public int getConnectionType() {
    return mode;
  }

  /**
   * Sets the SSLContext to use. This is optional and allows the use of a pre-created SSLContext.
   * @param context javax.net.ssl.SSLContext
   */
  public void setSSLContext(SSLContext context) {
    this.context = context;
  }

  /**
   * Sets server certificate information for SSL server authentication.
   *
   * @param filename The keystore filename containing the server certificate.
   * @param password The keystore password.
   */
  public void setServerCertificates(String filename, String password) {
    serverFilename = filename;
    serverPassword = password;
  }

  /**
   * Sets server certificate information for SSL server authentication with storetype.
   *
   * @param filename The keystore filename containing the server certificate.
   * @param password The keystore password.
   * @param storetype The keystore storetype.
   */
  public void setServerCertificates(String filename, String password, String storetype) {
    serverFilename = filename;
    serverPassword = password;
    serverStoretype = storetype;
  }

  /**
   * Sets proxy authentication credentials.
   * @param username The proxy username.
   * @param password The proxy password.
   */
  @Override
  public void setProxyAuthentication(String username, String password) {
    proxyUsername = username;
    proxyPassword = password;
  }

  /**
   * Sets the proxy server host and port.
   * @param hostname The proxy server hostname.
   * @param port The proxy server port.
   */
  @Override
  public void setProxyHost(String hostname, int port) {
    proxyHostname = hostname;
    proxyPort = port;
  }

  /**
   * Sets the proxy server type.
   * @param type The proxy type.
   */
  @Override
  public void setProxyType(String type) {
    proxyType = type;
  }

  /**
   * Clears all proxy settings.
   */
  @Override
  public void clearProxySettings() {
    setProxyAuthentication(null, null);
    setProxyHost(null, 1080);
    setProxyType(lookupStrings[2]);
  }

  /**
   * Connects to the SMTP server. Automatically applies SSL protection based on connection type.
   *
   * @return The connected Smtp instance.
   * @throws SmtpException If connection or authentication fails.
   */
  @Override
  public Smtp connect() throws SmtpException {
    String proxyType = getDefaultProxyType();

    try {
      // connect the socket first
      connection = (SyncRawConnection) rawConnector().connect();
      ConnectionProtector protector = connectionProtector();

      try {
        if (mode == IMPLICIT_SSL) {
          protector.protect(connection);
        }
      } catch (UnknownHostException x) {
        throw wrapException(x);
      }

      // get streams
      try {
        in =
            new BufferedReader(
                new InputStreamReader(
                    new SyncRawConnection.ConnectionInputStream(connection), lookupStrings[1]));
        out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
        fireSmtpConnected(hostname);
        readResponse();

        String s;
        // the configured HELO address is used only while no default proxy type is set
        if (heloAddress != null && heloAddress.trim().length() > 0 && proxyType == null) {
          s = heloAddress;
        } else {
          try {
            s = InetAddress.getLocalHost().getHostAddress();
          } catch (UnknownHostException _ex) {
            s = lookupStrings[3];
          }
        }

        try {
          writeCommand(out, lookupStrings[4] + s);
          readResponse();
        } catch (Exception _ex) {
          writeCommand(out, lookupStrings[5] + s);
          readResponse();
        }
        try {
          if (mode == STARTTLS) {
            issueCommand(lookupStrings[6]);
            protector.protect(connection);
            in =
                new BufferedReader(
                    new InputStreamReader(
                        new SyncRawConnection.ConnectionInputStream(connection),
                        lookupStrings[0]));
            out = new BufferedOutputStream(
                new SyncRawConnection.ConnectionOutputStream(connection));
            writeCommand(out, lookupStrings[7] + s);
            readResponse();
          }
        } catch (UnknownHostException x) {
          throw wrapException(x);
        }
      } catch (UnknownHostException x) {
        throw wrapException(x);
      }
    } catch (Exception e) {
      if (connection != null) {
        try {
          connection.close();
        } catch (Exception ignored) {
        }
      }
      throw new SmtpException(e.getMessage(), e);
    }

    if (Parameters.flag()) {
      setDefaultProxyType("");
    }
    return this;
  }

  /**
   * Disconnects from the SMTP server.
   *
   * @throws SmtpException If disconnection fails.
   */
  @Override
  public void disconnect() throws SmtpException {
    synchronized (this) {
      try {
        if (out != null) {
          try {
            writeCommand(out, lookupStrings[8]);
            readResponse();
          } finally {
            out = null;
            in  = null;
            connection.close();
            connection = null;
          }
        }
      } catch (Exception e) {
        throw new SmtpException(e.getMessage(), e);
      }
    }
    fireSmtpDisconnected(hostname);
  }

  /**
   * Constructs a connection protector with SSL settings.
   *
   * @return The connection protector.
   * @throws Exception If SSL setup fails.
   */
  private ConnectionProtector connectionProtector() throws Exception {
    final SSLContext context = sslContext();
    return new SslSocketConnectionProtector(context.getSocketFactory(),
        null,
        null,
        ClientAuthenticationNecessity.NOT_REQUIRED,
        true,
        true,
        null
    );
  }

  /**
   * Constructs an SSLContext based on certificate settings.
   *
   * @return The SSLContext.
   * @throws Exception If SSL setup fails.
   */
  private SSLContext sslContext() throws Exception {
    try {
      if (context != null) {
        return context;
      }
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    KeyStore cks;
    try {
      cks = StringUtils.isNotBlank(clientFilename)
          ? KeyStores2.loadKeyStore(new File(clientFilename), clientPassword, clientStoretype, null)
          : null;
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    KeyStore sks;
    try {
      sks = StringUtils.isNotBlank(serverFilename)
          ? KeyStores2.loadKeyStore(new File(serverFilename), serverPassword, serverStoretype, null)
          : null;
    } catch (Exception ex) {
      throw wrapException(ex);
    }
    try {
      try {
        if (cks != null && sks != null) {
          return SslContextFactory.contextFor(
              cks,
              clientPassword,
              sks
          );
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      try {
        if (cks != null) {
          return SslContextFactory.contextFor(cks, clientPassword);
        }
      } catch (Exception ex) {
        throw wrapException(ex);
      }
      if (sks != null) {
        return SslContextFactory.contextFor(KeyStores2.certificates(sks).toArray(new
                Certificate[0]));
      }
      return SslContextFactory.defaultContext();
    } catch (Exception ex) {
      throw wrapException(ex);
    }
  }

  /**
   * Sets the default proxy type.
   * @param type The default proxy type.
   */
  public static void setDefaultProxyType(String type) {
    DEFAULT_PROXY_TYPE = type;
  }

  /**
   * Gets the default proxy type.
   * @return The default proxy type.
   */
  public static String getDefaultProxyType() {
    return DEFAULT_PROXY_TYPE;
  }

  private static Exception wrapException(Exception ex) {
    return ex;
  }
}
