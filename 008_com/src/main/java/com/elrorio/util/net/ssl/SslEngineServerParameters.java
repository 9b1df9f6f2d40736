/*
 * Carries server-side SSLEngine settings and applies them in setup: server mode, the
 * client-authentication policy, an optional cipher suite list and a required protocol list.
 * toString prints each setting after a static label.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import javax.net.ssl.SSLEngine;

public class SslEngineServerParameters {

  public final boolean needClientAuth;
  public final boolean wantClientAuth;
  public final String[] enabledCipherSuites;
  public final String[] enabledProtocols;

  /**
   * Four labels used by toString, indexed 1, 0, 3, 2 in that order.
   */
  private static final String[] labels = {
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey("")),
  };

  public SslEngineServerParameters(boolean needClientAuth, boolean wantClientAuth, String[] enabledCipherSuites, String[] enabledProtocols) {
    this.needClientAuth = needClientAuth;
    this.wantClientAuth = wantClientAuth;
    this.enabledCipherSuites = enabledCipherSuites;
    // Protocols must be non-null because setup always passes them to setEnabledProtocols, unlike
    // cipher suites, which may be null.
    Assert.notNull(enabledProtocols);
    this.enabledProtocols = enabledProtocols;
  }

  public void setup(SSLEngine sslEngine) {
    sslEngine.setUseClientMode(false);
    sslEngine.setNeedClientAuth(needClientAuth);
    // In SSLEngine, setNeedClientAuth and setWantClientAuth each replace the other's setting, so
    // calling setWantClientAuth after requiring authentication would undo the requirement; it is
    // therefore applied only when authentication is not required.
    if (!needClientAuth) {
        sslEngine.setWantClientAuth(wantClientAuth);
    }

    // A null or empty list leaves the engine's default suites enabled.
    if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
      sslEngine.setEnabledCipherSuites(enabledCipherSuites);
    }

    sslEngine.setEnabledProtocols(enabledProtocols);
  }

  public String toString() {
    return labels[1] +
           needClientAuth +
           labels[0] +
           wantClientAuth +
           labels[3] +
           ArrayTools.toString(enabledCipherSuites) +
           labels[2] +
           ArrayTools.toString(enabledProtocols) +
           '}';
  }

  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 87;
    return key;
  }

  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 122); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 89); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 71); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 66); break;
        default: decoded[i] = (char) (decoded[i] ^ 87); break;
      }
    }
    return new String(decoded).intern();
  }
}
