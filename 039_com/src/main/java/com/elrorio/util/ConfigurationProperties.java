package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

@SourceMarker
public class ConfigurationProperties {

  public static ConfigurationProperties readValue(InputStream input) throws IOException {
    Properties base = StreamUtils.loadProperties(input, null);
    return new ConfigurationProperties(base);
  }

  public static void writeValue(ConfigurationProperties configuration, OutputStream output) throws IOException {
    StreamUtils.storeProperties(configuration.base, "", output);
  }

  public static ConfigurationProperties forFile(Path file) throws IOException {
    Properties base = StreamUtils.loadProperties(file.toFile(), null);
    return new ConfigurationProperties(base);
  }

  public static ConfigurationProperties forFile(File file) throws IOException {
    return forFile(file.toPath());
  }

  public static void toFile(ConfigurationProperties configuration, Path file) throws IOException {
    StreamUtils.storeProperties(configuration.base, "", file.toFile());
  }

  public static void toFile(ConfigurationProperties configuration, File file) throws IOException {
    toFile(configuration, file.toPath());
  }

  private final Properties base;

  public ConfigurationProperties(Properties base) {
    Parameters.assertNotNull(base);
    this.base = base;
  }

  public ConfigurationProperties() {
    this(new Properties());
  }

  public Properties asProperties() {
    return base;
  }

  public ConfigurationProperties put(String name, Object value) {
    base.setProperty(name, value.toString());
    return this;
  }

  public <T> ConfigurationProperties put(String name, T value, Format<T> format) {
    String encoded = format.format(value);
    base.setProperty(name, encoded);
    return this;
  }

  public String stringValueOf(String name, String defaultValue) {
    String value = base.getProperty(name);
    return value != null ? value : defaultValue;
  }

  public String stringValueOf(String name) throws UnsupportedValueException {
    String value = base.getProperty(name);
    if (value == null) {
      throw new UnsupportedValueException(String.format(messages[5], name));
    }
    return value;
  }

  public Boolean booleanValueOf(String name, Boolean defaultValue) {
    String value = base.getProperty(name);
    return value != null ? Boolean.valueOf(value) : defaultValue;
  }

  public Boolean booleanValueOf(String name) throws UnsupportedValueException {
    String value = base.getProperty(name);
    if (value == null) {
      throw new UnsupportedValueException(String.format(messages[2], name));
    }
    return Boolean.valueOf(value);
  }

  public Integer intValueOf(String name, Integer defaultValue) {
    String value = base.getProperty(name);
    try {
      return Integer.valueOf(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public Integer intValueOf(String name) throws UnsupportedValueException {
    String value = base.getProperty(name);
    if (value == null) {
      throw new UnsupportedValueException(String.format(messages[0], name));
    }
    try {
      return Integer.valueOf(value);
    } catch (NumberFormatException e) {
      throw new UnsupportedValueException(String.format(messages[4], name));
    }
  }

  public Long longValueOf(String name, Long defaultValue) {
    String value = base.getProperty(name);
    try {
      return Long.valueOf(value);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public Long longValueOf(String name) throws UnsupportedValueException {
    String value = base.getProperty(name);
    if (value == null) {
      throw new UnsupportedValueException(String.format(messages[6], name));
    }
    try {
      return Long.valueOf(value);
    } catch (NumberFormatException e) {
      throw new UnsupportedValueException(String.format(messages[7], name));
    }
  }

  public <T> T valueOf(String name, Format<T> format, T defaultValue) {
    String encoded = base.getProperty(name);
    try {
      return format.parse(encoded);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public <T> T valueOf(String name, Format<T> format) throws UnsupportedValueException {
    String encoded = base.getProperty(name);
    if (encoded == null) {
      throw new UnsupportedValueException(String.format(messages[1], name));
    }
    try {
      return format.parse(encoded);
    } catch (Exception e) {
      throw new UnsupportedValueException(
          String.format(
              messages[8],
              name,
              e.getMessage() != null ? e.getMessage() : ""
          )
      );
    }
  }

  @Override
  public String toString() {
    return messages[3] + base + '}';
  }

  @SourceMarker
  public static interface Format<T> {

    String format(T data);

    T parse(String encoded) throws Exception;

  }

  @SourceMarker
  public static class EnumFormat<E extends Enum> implements ConfigurationProperties.Format<E> {

    private final Class<E> enumClass;

    public EnumFormat(Class<E> enumClass) {
      Parameters.assertNotNull(enumClass);
      this.enumClass = enumClass;
    }

    @Override
    public String format(E e) {
      return e.name();
    }

    @Override
    public E parse(String encoded) throws Exception {
      return (E) Enum.valueOf(enumClass, encoded);
    }

  }

  @SourceMarker
  public static class UnsupportedValueException extends IOException {

    public UnsupportedValueException(String message) {
      super(message);
    }

  }

  private final static String[] messages;

  static {
    // Unpacks the message table: two packed segments of length-prefixed, XOR-masked chunks
    String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '1';
    int key = 115;
    boolean lastSegment = false;
    int position = -1;

    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 117;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 94;
            break;
          case 3:
            mask = 19;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 13;
            break;
          default:
            mask = 76;
            break;
        }
        chars[i] ^= key ^ mask;
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();

      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastSegment) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '8';
      key = 46;
      lastSegment = true;
      position = -1;
    }

    messages = decoded;
  }
}
