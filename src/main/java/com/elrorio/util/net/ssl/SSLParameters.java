/*
 * Names the algorithm and provider for the key manager, trust manager and SSLContext lookups, plus
 * a keystore provider. The no-argument constructor copies the public static defaults at the time
 * it is called, so changing those defaults affects only instances created afterwards. Algorithm
 * and provider are validated on construction; the keystore provider may be null.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLParameters {

  /**
   * Public and mutable; read by the no-argument constructor and used by SSLParametersFile as the
   * fallback when a key is missing.
   */
  public static String DEFAULT_ALGORITHM = decode(toXorKey(""));
  public static String DEFAULT_PROVIDER = decode(toXorKey(""));
  /**
   * Null by default, so default instances pass a null keystore provider to KeyStoreTools.create.
   */
  public static String DEFAULT_KEYSTORE_PROVIDER = null;

  private static final String[] strings = {
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey(""))
  };

  /**
   * One algorithm name is used for both the key manager factory and the trust manager factory.
   */
  public final String algorithm;
  public final String provider;
  public final String keystoreProvider;

  public SSLParameters(String algorithm, String provider, String keystoreProvider) {
    Assert.isValidString(provider);
    this.provider = provider;
    Assert.isValidString(algorithm);
    this.algorithm = algorithm;
    this.keystoreProvider = keystoreProvider;
  }

  public SSLParameters() {
    this(DEFAULT_ALGORITHM, DEFAULT_PROVIDER, DEFAULT_KEYSTORE_PROVIDER);
  }

  public KeyManagerFactory getKeyManagerFactory() throws Exception {
    return KeyManagerFactory.getInstance(algorithm, provider);
  }

  public TrustManagerFactory getTrustManagerFactory() throws Exception {
    return TrustManagerFactory.getInstance(algorithm, provider);
  }

  /**
   * The protocol comes from the argument, while the provider is this object's.
   */
  public SSLContext getContext(String cipher) throws Exception {
    return SSLContext.getInstance(cipher, provider);
  }

  /**
   * Prints the three fields in quotes after static labels; a null keystore provider appears as
   * null.
   */
  public String toString() {
    return strings[0] +
           algorithm + '\'' +
           strings[1] +
           provider + '\'' +
           strings[2] +
           keystoreProvider + '\'' +
           '}';
  }

  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 105;
    return key;
  }

  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 106); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 31); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 78); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 60); break;
        default: decoded[i] = (char) (decoded[i] ^ 105); break;
      }
    }
    return new String(decoded).intern();
  }
}
