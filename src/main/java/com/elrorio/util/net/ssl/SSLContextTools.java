/*
 * Builds SSLContext objects from either a private key with certificate chains or an existing
 * KeyStore. The key-and-certificate path puts them into a new in-memory keystore and then takes
 * the KeyStore path, which creates key managers from the keystore and either a shared trust-all
 * manager or trust managers built from the same keystore. Factory names and providers come from an
 * SSLParameters object; DEFAULT_PARAMETERS holds a process-wide default that initDefaultParameters
 * can replace from a properties file. All failures leave as CreationException.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLContextTools {

  /**
   * Public and non-final, so initDefaultParameters replaces it; code that read the old object
   * keeps that object.
   */
  public static SSLParameters DEFAULT_PARAMETERS = new SSLParameters();
  /**
   * One array shared by every context created with trust-all enabled.
   */
  private static final TrustManager[] TRUST_ALL_MANAGERS = new TrustManager[] {new NullTrustManager()};
  private static final String[] strings = {
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey("")),
    decode(toXorKey(""))
  };


  public static void initDefaultParameters(String parametersFile) {
    initDefaultParameters(new File(parametersFile));
  }

  /**
   * The defaults change only if the file is readable and parses; any exception is logged as a
   * warning and the previous defaults stay in effect.
   */
  public static void initDefaultParameters(File parametersFile) {
    try {
      SSLParametersFile file = new SSLParametersFile(new FileSource(parametersFile));
      if (file.readAllowed()) {
        DEFAULT_PARAMETERS = file.read();
      }
    } catch (Exception e) {
      Logger.getLogger(strings[2]).log(Level.WARNING, strings[3], e);
    }
  }

  public static SSLContext createContext(String ciphers,
                                         PrivateKey key,
                                         Certificate[] keyCerts,
                                         Certificate[] storeCerts,
                                         SSLParameters parameters,
                                         boolean trustAll) throws CreationException {
    try {
      // The certificates in storeCerts become trusted entries only when trustAll is false, because
      // only then is the keystore used for trust managers.
      KeyStore keystore = createKeyStore(strings[0], key, keyCerts, storeCerts, parameters.keystoreProvider);
      return createContext(ciphers, keystore, "", parameters, trustAll);
    } catch (CreationException e) {
      throw e;
    } catch (Exception e) {
      throw new CreationException(e);
    }
  }

  public static SSLContext createContext(String ciphers,
                                         KeyStore keystore,
                                         String passphrase,
                                         SSLParameters parameters,
                                         boolean trustAllCerts) throws CreationException {
    try {
      KeyManagerFactory keyManagerFactory = parameters.getKeyManagerFactory();
      // A null passphrase becomes a zero-length array rather than being passed to the factory as
      // null.
      char[] chars = passphrase != null ? passphrase.toCharArray() : new char[0];
      keyManagerFactory.init(keystore, chars);
      KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

      TrustManager[] trustManagers = TRUST_ALL_MANAGERS;
      // When trust-all is off, the same keystore that supplies the local key is also the source of
      // trusted certificates.
      if (!trustAllCerts) {
        TrustManagerFactory trustManagerFactory = parameters.getTrustManagerFactory();
        trustManagerFactory.init(keystore);
        trustManagers = trustManagerFactory.getTrustManagers();
      }

      // The ciphers argument is used as the SSLContext protocol name, with the provider taken from
      // parameters.
      SSLContext context = parameters.getContext(ciphers);
      context.init(keyManagers, trustManagers, new SecureRandom());

      return context;
    } catch (Exception e) {
      throw new CreationException(e);
    }
  }

  /**
   * Stores the private key under keyAlias, protected by a zero-length password, and each store
   * certificate under its array index as alias: "0", "1" and so on. A null storeCerts adds no
   * certificates.
   */
  private static KeyStore createKeyStore(String keyAlias,
                                         PrivateKey key,
                                         Certificate[] keyCerts,
                                         Certificate[] storeCerts,
                                         String provider) throws Exception {
    KeyStore keystore = KeyStoreTools.create(strings[1], "", provider);
    keystore.setKeyEntry(keyAlias, key, new char[0], keyCerts);
    for (int i = 0; storeCerts != null && i < storeCerts.length; i++) {
      String alias = Integer.toString(i);
      keystore.setCertificateEntry(alias, storeCerts[i]);
    }
    return keystore;
  }

  /**
   * Checked wrapper for every failure while creating a context or keystore.
   */
  public static class CreationException extends Exception {

    public CreationException(Throwable cause) {
      super(cause);
    }
  }

  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 14;
    return key;
  }

  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 46); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 116); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 106); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 127); break;
        default: decoded[i] = (char) (decoded[i] ^ 14); break;
      }
    }
    return new String(decoded).intern();
  }
}
