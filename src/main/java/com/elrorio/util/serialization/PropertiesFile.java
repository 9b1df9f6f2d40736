package com.elrorio.util.serialization;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.crypto.StringCrypter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Base members for {@link java.util.Properties}-related file based
 * implementations. The class uses {@link java.util.Properties#store(OutputStream, String)}
 * and {@link java.util.Properties#load(InputStream)} for properties storage
 * and retrieval.
 */
public class PropertiesFile implements DataFile {

  protected final DataSource source;
  protected final List encryptedKeys;
  protected final StringCrypter crypter;

  /**
   * Creates a new object.
   *
   * @param source        The underlying data source
   * @param encryptedKeys The list of keys from the file that are encrypted
   * @param crypter       The crypter object for encrypting/decrypting the
   *                      sensitive data
   */
  public PropertiesFile(
    DataSource source,
    String[] encryptedKeys,
    StringCrypter crypter) {
    Assert.notNull(source);
    this.source = source;
    this.encryptedKeys = Arrays.asList(encryptedKeys);
    this.crypter = crypter;
  }

  public PropertiesFile(DataSource source) {
    this(source, new String[0], null);
  }

  public boolean isAvailable() {
    return source.isAvailable();
  }

  public void write(Object data) throws IOException {
    Properties properties = preprocess((Properties) data);
    OutputStream out = source.getOutputStream();
    try {
      properties.store(out, "");
    } finally {
      IOTools.close(out);
    }
  }

  public Object read() throws IOException {
    Properties properties = new Properties();
    InputStream in = source.getInputStream();
    try {
      properties.load(in);
      return postprocess(properties);
    } finally {
      IOTools.close(in);
    }
  }

  public String toString() {
    return
      new StringBuffer()
        .append("PropertiesFile {")
        .append("source=")
        .append(source)
        .append(", encryptedKeys=").append(encryptedKeys)
        .append("}")
        .toString()
      ;
  }

  protected Properties preprocess(Properties properties) throws IOException {
    if (crypter == null) {
      // no facilities
      return properties;
    }
    try {
      // encrypt sensitive data
      properties = (Properties) properties.clone();
      for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        if (encryptedKeys.contains(key)) {
          properties.setProperty(
            key, crypter.encrypt(properties.getProperty(key)));
        }
      }
      return properties;
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  protected Properties postprocess(Properties properties) throws IOException {
    if (crypter == null) {
      // no facilities
      return properties;
    }
    try {
      // decrypt sensitive data
      for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        if (encryptedKeys.contains(key)) {
          properties.setProperty(
            key, crypter.decrypt(properties.getProperty(key)));
        }
      }
      return properties;
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

}
