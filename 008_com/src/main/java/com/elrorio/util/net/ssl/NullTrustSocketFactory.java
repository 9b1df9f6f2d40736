/*
 * Creates sockets from an SSL socket factory whose context has no key managers and a single
 * NullTrustManager, so that trust manager alone decides which peer certificates are accepted. Each
 * instance builds its own context during field initialization, using a protocol name held in a
 * static field, and every createSocket overload passes its arguments unchanged to that context's
 * factory. Because the context is built while the object is being constructed, the constructor
 * declares the checked security exceptions that building it can throw. getDefault turns those
 * failures into a RuntimeException so callers get a static factory method with no checked
 * exceptions.
 */
package com.elrorio.util.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class NullTrustSocketFactory extends SocketFactory {

  /**
   * Runs as part of every constructor call, so a failure in createContext propagates out of the
   * constructor.
   */
  private final SSLSocketFactory base = createContext().getSocketFactory();
  /**
   * Static, so it is computed once at class initialization, before any instance exists and before
   * createContext reads it.
   */
  private static final String algorithmName = decode(toXorKey(""));

  /**
   * Returns a new instance on each call rather than a shared one; any construction failure is
   * rethrown wrapped in a RuntimeException.
   */
  public static SocketFactory getDefault() {
    try {
      return new NullTrustSocketFactory();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
  }

  public Socket createSocket() throws IOException {
    return base.createSocket();
  }

  public Socket createSocket(String s, int i) throws IOException {
    return base.createSocket(s, i);
  }

  public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
    return base.createSocket(s, i, inetAddress, i1);
  }

  public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
    return base.createSocket(inetAddress, i);
  }

  public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
    return base.createSocket(inetAddress, i, inetAddress1, i1);
  }


  /**
   * The empty KeyManager array means no local certificate is offered during the handshake, and a
   * fresh SecureRandom seeds each context.
   */
  private SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
    SSLContext context = SSLContext.getInstance(algorithmName);
    context.init(new KeyManager[0], new TrustManager[] {new NullTrustManager()}, new SecureRandom());
    return context;
  }

  /**
   * Only arrays shorter than two characters are changed, and then only their first character, by
   * an XOR with a fixed constant.
   */
  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 58;
    return key;
  }

  /**
   * XORs every character in place with one of five constants chosen by index modulo 5; for index
   * 7, 7 % 5 = 2 selects the third case. The result is interned.
   */
  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 47); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 98); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 84); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 61); break;
        default: decoded[i] = (char) (decoded[i] ^ 58); break;
      }
    }
    return new String(decoded).intern();
  }
}
