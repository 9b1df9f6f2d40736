/*
 * Wraps another DataSource so that bytes written go through an enciphering Cipher and bytes read
 * come back through a deciphering one, with permissions taken straight from the base. Every stream
 * request builds a new Cipher from the stored algorithm, key, IV and provider via CipherTools, so
 * streams never share cipher state. The static helpers check a 16-byte key and 8-byte IV or derive
 * both from a password. The two nested factories apply that same wrapping to each source their
 * base factory creates.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.crypto.CipherTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Data source which enciphers the data written to and deciphers the data read from
 * an underlying base source.
 */
public class EncipheredSource implements DataSource {

  private final DataSource base;
  private final String algorithm;
  private final byte[] key;
  private final byte[] iv;
  private final String provider;

  /**
   * Assert rejects any key that is not exactly 16 bytes or IV that is not exactly 8 bytes before
   * construction; the provider is passed on as null.
   */
  public static EncipheredSource createBlowfishSource(DataSource source,byte[] key,byte[] iv) {
    Assert.areEqual(16L, key.length,labels[4]);
    Assert.areEqual(8L, iv.length,labels[3]);
    return new EncipheredSource(source,labels[5],key,iv,null);
  }

  /**
   * Key and IV both come from the same password characters, 16 and 8 bytes long; a
   * CreationException is rethrown unchecked because this method declares no checked exceptions.
   */
  public static EncipheredSource createBlowfishSource(DataSource source,String password) {
    char[] chars = password.toCharArray();
    try {
      return createBlowfishSource(source,CipherTools.password2Key(chars,16),CipherTools.password2Key(chars,8));
    }
    catch(CipherTools.CreationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Only provider may be null; the key and iv arrays are kept by reference, so a caller who
   * changes them afterwards affects every cipher created later.
   */
  public EncipheredSource(DataSource base,String algorithm,byte[] key,byte[] iv,String provider) {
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

  public boolean writeAllowed() {
    return base.writeAllowed();
  }

  public boolean readAllowed() {
    return base.readAllowed();
  }

  /**
   * Each call opens a fresh base stream and pairs it with its own decipher, so readers can run
   * independently of each other.
   */
  public InputStream getInputStream() throws IOException {
    return new CipherInputStream(base.getInputStream(),createDecipher());
  }

  public OutputStream getOutputStream() throws IOException {
    return new CipherOutputStream(base.getOutputStream(),createEncipher());
  }

  public String toString() {
    return labels[1] + base +                  
      labels[0] + algorithm + '\'' +
      labels[2] + provider + '\'' +
      "";
  }

  /**
   * CipherTools reports setup failures as CreationException; wrapping it in an IOException lets
   * the stream methods report it through their declared exception.
   */
  private Cipher createEncipher() throws IOException {
    try {
      return CipherTools.createEncipher(algorithm,key,iv,provider);
    }
    catch(CipherTools.CreationException e) {
      throw IOTools.ioException(e);      
    }
  }

  private Cipher createDecipher() throws IOException {
    try {
      return CipherTools.createDecipher(algorithm,key,iv,provider);
    }
    catch(CipherTools.CreationException e) {
      throw IOTools.ioException(e);
    }
  }

  /**
   * Key and IV lengths are not checked here but on each create call, where createBlowfishSource
   * asserts the 16 and 8 byte sizes.
   */
  public static class KeyedFactory implements DataSourceFactory<String> {

    private final DataSourceFactory<String> base;
    private final byte[] key;
    private final byte[] iv;

    public KeyedFactory(DataSourceFactory<String> base,byte[] key,byte[] iv) {
      Assert.notNull(base);
      this.base = base;
      Assert.notNull(key);
      this.key = key;
      Assert.notNull(iv);
      this.iv = iv;
    }

    /**
     * A failure in the base factory propagates as its CreationException before any wrapping
     * happens.
     */
    public DataSource create(String url) throws CreationException {
      return createBlowfishSource(base.create(url),key,iv);
    }

    public void dispose() {
    }
  }

  public static class PasswordFactory implements DataSourceFactory<String> {

    private final DataSourceFactory<String> base;
    private final String password;

    public PasswordFactory(DataSourceFactory<String> base,String password) {
      Assert.notNull(base);
      this.base = base;
      Assert.notNull(password);
      this.password = password;
    }

    /**
     * The password is turned into a key and IV again on every call, so each created source pays
     * that derivation cost.
     */
    public DataSource create(String url) throws CreationException {
      return createBlowfishSource(base.create(url),password);
    }

    public void dispose() {
    }
  }

  static private final String[] labels = {
    /* 0 */ decodeString(decodeChars("")),
    /* 1 */ decodeString(decodeChars("")),
    /* 2 */ decodeString(decodeChars("")),
    /* 3 */ decodeString(decodeChars("")),
    /* 4 */ decodeString(decodeChars("")),
    /* 5 */ decodeString(decodeChars(""))
  };

  private static char[] decodeChars(String value) {
    char[] c = value.toCharArray();
    if(c.length < 2)
      c[0] ^= (char)103;
    return c;
  }

  /**
   * Each character is XORed with a value picked by its position modulo 5, and the result is
   * interned.
   */
  private static String decodeString(char[] encrypted) {
    char[] chars = encrypted;
    int len;
    for(int i = 0;i < ((len = chars.length)); i++) {
      switch(i % 5) {
        default:
            chars[i] = (char)(chars[i] ^ 103);
            break;

        case 0: 
            chars[i] = (char)(chars[i] ^ 94);
            break;

        case 1: 
            chars[i] = (char)(chars[i] ^ 112);
            break;

        case 2: 
            chars[i] = (char)(chars[i] ^ 72);
            break;

        case 3: 
            chars[i] = (char)(chars[i] ^ 36);
            break;
      }
    }

    return (new String(chars)).intern();
  }
}
