package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketConnection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Connection protector that switches a socket connection to <code>TLS</code> and back.
 */
public class SslConnectionProtector2 implements Protector<SyncMessageConnectionImpl<Value>> {

  private final SSLContext sslContext;

  private final String[] cipherSuites;

  private final String[] protocols;

  /**
   * Instantiates with <code>sslContext</code>, <code>cipherSuites</code>,
   * and <code>protocols</code>.
   *
   * @param sslContext ssl context
   * @param cipherSuites cipher suites
   * @param protocols protocols
   */
  public SslConnectionProtector2(SSLContext sslContext, String[] cipherSuites, String[] protocols) {
    Assert.notNull(sslContext);
    this.sslContext = sslContext;
    this.cipherSuites = cipherSuites;
    this.protocols = protocols;
  }

  /**
   * {@inheritDoc}
   */
  public void protect(SyncMessageConnectionImpl<Value> connection) throws ProtocolException {
    try {
      SocketConnection base = (SocketConnection) connection.getBase();
      Socket plainSocket = base.getSocket();
      if (plainSocket instanceof SSLSocket) return;
      SSLSocket sslSocket = createSslSocket(plainSocket, connection.getRemoteAddress());
      connection.setAttribute(socketAttributeKey, plainSocket);
      base.setSocket(sslSocket);
    } catch (Exception e) {
      throw new ProtocolException(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void unprotect(SyncMessageConnectionImpl<Value> connection) throws ProtocolException {
    try {
      SocketConnection base = (SocketConnection) connection.getBase();
      Socket sslSocket = base.getSocket();
      if (!(sslSocket instanceof SSLSocket)) return;
      Socket plainSocket = (Socket) connection.removeAttribute(socketAttributeKey);
      if (plainSocket == null) throw new ProtocolException(missingSocketMessage);
      IOTools.close(sslSocket);
      base.setSocket(plainSocket);
    } catch (Exception e) {
      throw new ProtocolException(e);
    }
  }

  private SSLSocket createSslSocket(Socket plainSocket, TransportAddress address) throws IOException {
    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(plainSocket, address.getHost(),
      address.getPort(), false);
    applyCipherSuites(sslSocket);
    if (protocols != null && protocols.length > 0) {
      sslSocket.setEnabledProtocols(protocols);
    }
    return sslSocket;
  }

  private void applyCipherSuites(SSLSocket sslSocket) {
    if (cipherSuites != null && cipherSuites.length > 0) {
      sslSocket.setEnabledCipherSuites(cipherSuites);
    }
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 6;
    }
    return chars;
  }

  private static String decodeXor(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key = i % 5 == 0 ? 90 : i % 5 == 1 ? 94 : i % 5 == 2 ? 62 : i % 5 == 3 ? 108 : 6;
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String missingSocketMessage = decodeXor(toXorChars(""));

  private static final String socketAttributeKey = decodeXor(toXorChars(""));
}
