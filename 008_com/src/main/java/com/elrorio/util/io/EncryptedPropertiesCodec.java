/*
 * Extends PropertiesCodec so that values under chosen keys go through a StringCrypter: write
 * encrypts them before the parent serialises, and read decrypts them after the parent parses. Both
 * directions copy the Properties, select keys with the Encryptable predicate through
 * FilterIterator, and apply an Encrypter or Decrypter to the copy with Algorithms.forEach, so the
 * caller's object is left as it was. With a null crypter both steps hand the input back unchanged.
 */
package com.elrorio.util.io;

import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * This class represents an extension to {@link com.elrorio.util.io.PropertiesCodec},
 * allowing specified properties to be encrypted when written to an output stream.
 * Likewise, when reading such encrypted properties, the entries will be decrypted
 * into Strings.
 * Without a crypter the properties are passed through unchanged.
 */
public class EncryptedPropertiesCodec extends PropertiesCodec {

  private final StringCrypter crypter;
  private final Encryptable encryptedKeys;

  /**
   * The key list is held by reference inside Encryptable, so later changes to it change which keys
   * are processed.
   */
  public EncryptedPropertiesCodec(StringCrypter crypter,List<String> encryptedKeys) {
    this.crypter = crypter;
    this.encryptedKeys = new Encryptable(encryptedKeys);
  }

  public EncryptedPropertiesCodec(StringCrypter crypter,String...encryptedKeys) {
    this(crypter,Arrays.asList(encryptedKeys));
  }

  /**
   * this(null) resolves to the varargs constructor with a null crypter and no keys, so read and
   * write pass properties through unchanged.
   */
  public EncryptedPropertiesCodec() {
    this(null);
  }

  public Properties read(InputStream in) throws IOException {
    return postprocess(super.read(in));
  }

  public void write(Properties properties,OutputStream out) throws IOException {
    super.write(preprocess(properties), out);
  }

  /**
   * Walks the original's key set while writing into the clone, so the set being iterated is never
   * modified. Example: keys user and pass with encrypted keys ["pass"] leaves user copied as is
   * and replaces pass with crypter.encrypt of its value. Any exception from the crypter is turned
   * into an IOException.
   */
  private Properties preprocess(Properties props) throws IOException {
    if(crypter == null) return props;
    try {
      Properties clone = (Properties)props.clone();
      Algorithms.forEach(FilterIterator.adapt(props.keySet().iterator(),encryptedKeys),
        new Encrypter(crypter,clone));
      return clone;
    }
    catch(Exception e) {
      throw IOTools.ioException(e);
    }
  }

  /**
   * Mirrors preprocess with decryption, so text written by write with the same crypter and keys
   * reads back as the original values.
   */
  private Properties postprocess(Properties props) throws IOException {
    if(crypter == null) return props;
    try {
      Properties clone = (Properties)props.clone();
      Algorithms.forEach(FilterIterator.adapt(props.keySet().iterator(),encryptedKeys),
        new Decrypter(crypter,clone));
      return clone;
    }
    catch(Exception e) {
      throw IOTools.ioException(e);
    }
  }

  /**
   * Predicate matching a property key by comparing its toString exactly, case included, against
   * the listed names.
   */
  public static class Encryptable extends UnaryPredicate<Object> {
    private final List<String> encryptedKeys;

    public Encryptable(List<String> encryptedKeys) {
      this.encryptedKeys = encryptedKeys;
    }

    public boolean evaluate(Object object) {
      return encryptedKeys.contains(object.toString());
    }

    public String toString() {
      return prefix + encryptedKeys + '}';
    }

    private static final String prefix = decodeString(decodeChars(""));
    static private char[] decodeChars(String value) {
      char[] c = value.toCharArray();
      if(c.length < 2)
        c[0] ^= (char)108;
      return c;
    }

    static private String decodeString(char[] encrypted) {
      char[] chars = encrypted;
      int len;
      for(int i = 0;i < ((len = chars.length)); i++) {
        switch(i % 5) {
          default:
              chars[i] = (char)(chars[i] ^ 108);
              break;

          case 0: 
              chars[i] = (char)(chars[i] ^ 108);
              break;

          case 1: 
              chars[i] = (char)(chars[i] ^ 111);
              break;

          case 2: 
              chars[i] = (char)(chars[i] ^ 41);
              break;

          case 3: 
              chars[i] = (char)(chars[i] ^ 73);
              break;
        }
      }

      return (new String(chars)).intern();
    }
  }

  /**
   * Encrypts the value stored under a given key of the properties.
   */
  public static class Encrypter extends UnaryProcedure<Object> {
    private final StringCrypter crypter;
    private final Properties properties;

    public Encrypter(StringCrypter crypter,Properties properties) {
      this.crypter = crypter;
      this.properties = properties;
    }

    /**
     * Overwrites the value in the target Properties, which here is the clone, not the set being
     * iterated.
     */
    public void evaluate(Object object) {
      String key = object.toString();
      properties.setProperty(key,crypter.encrypt(properties.getProperty(key)));
    }

  }

  /**
   * Decrypts the value stored under a given key of the properties.
   */
  public static class Decrypter extends UnaryProcedure<Object> {
    private final StringCrypter crypter;
    private final Properties properties;

    public Decrypter(StringCrypter crypter,Properties properties) {
      this.crypter = crypter;
      this.properties = properties;
    }

    /**
     * Same replacement as Encrypter but with crypter.decrypt.
     */
    public void evaluate(Object object) {
      String key = object.toString();
      properties.setProperty(key,crypter.decrypt(properties.getProperty(key)));
    }
  }
}
