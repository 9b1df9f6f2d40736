/*
 * Wraps another data source so that bytes written through it are encrypted and bytes read are
 * decrypted with a symmetric cipher. Availability is delegated to the base. Each stream request
 * builds a new Cipher from the stored algorithm, key, IV and optional provider and wraps the base
 * stream with it, so writing and reading must use the same settings. The factory methods fix
 * Blowfish in CBC mode with PKCS5 padding.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;
import com.elrorio.util.crypto.CipherTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * DataSource decorator that secures data with symmetrical cipher encryption.
 */
public class EncipheredSource implements DataSource {

  public static EncipheredSource createBlowfishSource(
    DataSource base,
    byte[] key,
    byte[] iv) {
    // Here the key length is fixed at 16 bytes and the IV at 8, which is Blowfish's block size and
    // the IV length that CBC requires.
    Assert.areEqual(
      16L, key.length, "Bad Blowfish key length. Expected: 16 bytes.");

    Assert.areEqual(8L, iv.length, "Bad Blowfish IV. Expected: 8 bytes.");
    return new EncipheredSource(
      base, "Blowfish/CBC/PKCS5Padding", key, iv, null);
  }

  public static EncipheredSource createBlowfishSource(
    DataSource base, String password) {
    // The key and the IV are both derived from the same password characters, asking CipherTools
    // for 16 and 8 bytes respectively.
    char[] chars = password.toCharArray();
    try {
      return createBlowfishSource(
        base,
        CipherTools.password2Key(chars, 16),
        CipherTools.password2Key(chars, 8));
    } catch (CipherTools.CreationException e) {
      // A derivation failure is rethrown unchecked, so callers of this overload declare no
      // exception.
      throw new RuntimeException(e);
    }
  }

  private final DataSource base;
  private final String algorithm;
  private final byte[] key;
  private final byte[] iv;
  private final String provider;

  /**
   * Constructs a new source.
   *
   * @param base      The underlying source
   * @param algorithm The ciphering algorithm
   * @param key       The key
   * @param iv        The IV
   * @param provider  The provider
   */
  public EncipheredSource(
    DataSource base,
    String algorithm,
    byte[] key,
    byte[] iv,
    String provider) {
    Assert.notNull(base);
    this.base = base;
    Assert.isValidString(algorithm);
    this.algorithm = algorithm;
    Assert.notNull(key);
    this.key = key;
    Assert.notNull(iv);
    this.iv = iv;
    this.provider = provider;
  }

  public boolean isAvailable() {
    return base.isAvailable();
  }

  public InputStream getInputStream() throws IOException {
    return new CipherInputStream(base.getInputStream(), createDecipher());
  }

  public OutputStream getOutputStream() throws IOException {
    return new CipherOutputStream(base.getOutputStream(), createEncipher());
  }

  public String toString() {
    return
      new StringBuffer()
        .append("EncipheredSource {")
        .append("base=").append(base)
        .append(", algorithm='").append(algorithm).append('\'')
        .append(", provider='").append(provider).append('\'')
        .append("}")
        .toString()
      ;
  }

  private Cipher createEncipher() throws IOException {
    try {
      return CipherTools.createEncipher(algorithm, key, iv, provider);
    } catch (CipherTools.CreationException e) {
      // Cipher setup failures become IOException to fit the DataSource contract; only the message
      // is kept, not the cause.
      throw new IOException(e.getMessage());
    }
  }

  private Cipher createDecipher() throws IOException {
    try {
      return CipherTools.createDecipher(algorithm, key, iv, provider);
    } catch (CipherTools.CreationException e) {
      throw new IOException(e.getMessage());
    }
  }

}
