/*
 * Reads and writes SSLParameters as three entries of a properties file, delegating storage and the
 * read/write permission checks to a PropertiesFile over the given source. Reading falls back to
 * the SSLParameters static defaults for each missing key, so a file that lists only some settings
 * is still accepted.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class SSLParametersFile implements DataFile<SSLParameters> {

  private static final String KEYSTORE_PROVIDER = decode(toXorKey(""));
  private static final String PROVIDER          = decode(toXorKey(""));
  private static final String ALGORITHM         = decode(toXorKey(""));
  private static final String label             = decode(toXorKey(""));

  /**
   * Every permission check and all file I/O go through this PropertiesFile.
   */
  private final DataFile<Properties> base;

  public SSLParametersFile(DataSource source) {
    this.base = new PropertiesFile(source);
  }

  public boolean writeAllowed() {
    return base.writeAllowed();
  }

  public boolean readAllowed() {
    return base.readAllowed();
  }

  /**
   * Properties rejects null values, so a parameters object with a null keystore provider cannot be
   * written.
   */
  public void write(SSLParameters parameters) throws IOException {
    Properties properties = new Properties();
    properties.setProperty(PROVIDER, parameters.provider);
    properties.setProperty(ALGORITHM, parameters.algorithm);
    properties.setProperty(KEYSTORE_PROVIDER, parameters.keystoreProvider);

    base.write(properties);
  }

  /**
   * Missing algorithm or provider keys take the current defaults; both are trimmed, so a value of
   * " X " becomes "X" before the constructor validates it.
   */
  public SSLParameters read() throws IOException {
    Properties properties = base.read();
    String algorithm = properties.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM).trim();
    String provider = properties.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER).trim();
    // Not trimmed; its default is null, and trimming it would dereference that null.
    String keystoreProvider = properties.getProperty(KEYSTORE_PROVIDER, SSLParameters.DEFAULT_KEYSTORE_PROVIDER);

    return new SSLParameters(algorithm, provider, keystoreProvider);
  }

  public String toString() {
    // Prints a static label followed by the underlying file's own text.
    return label + base + '}';
  }

  private static char[] toXorKey(String k) {
    char[] key = k.toCharArray();
    if (key.length < 2) key[0] ^= 57;
    return key;
  }

  private static String decode(char[] decoded) {
    for (int i = 0, c = decoded.length; i < c; i++) {
      switch (i % 5) {
        case 0: decoded[i] = (char) (decoded[i] ^ 120); break;
        case 1: decoded[i] = (char) (decoded[i] ^ 75); break;
        case 2: decoded[i] = (char) (decoded[i] ^ 39); break;
        case 3: decoded[i] = (char) (decoded[i] ^ 89); break;
        default: decoded[i] = (char) (decoded[i] ^ 57); break;
      }
    }
    return new String(decoded).intern();
  }
}
