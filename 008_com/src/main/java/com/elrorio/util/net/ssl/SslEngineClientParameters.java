/*
 * Applies client-side settings to an SSLEngine: setup always switches the engine to client mode
 * and restricts its cipher suites only when a non-empty list was given. toString joins a static
 * label with the suite list.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayTools;

import javax.net.ssl.SSLEngine;

public class SslEngineClientParameters {

  public final String[] enabledCipherSuites;
  private static final String label = decode(toXorKey(""));

  /**
   * Calling with no arguments stores an empty array; the array is stored as given, not copied.
   */
  public SslEngineClientParameters(String... enabledCipherSuites) {
    this.enabledCipherSuites = enabledCipherSuites;
  }

  public void setup(SSLEngine sslEngine) {
    sslEngine.setUseClientMode(true);

    // A null or empty list leaves the engine's own enabled cipher suites in place.
    if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
      sslEngine.setEnabledCipherSuites(enabledCipherSuites);
    }
  }

  public String toString() {
    return label +
           ArrayTools.toString(enabledCipherSuites) +
           '}';
  }

  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 67;
    return key;
  }

  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 122); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 94); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 18); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 63); break;
        default: decoded[i] = (char) (decoded[i] ^ 67); break;
      }
    }
    return new String(decoded).intern();
  }
}
