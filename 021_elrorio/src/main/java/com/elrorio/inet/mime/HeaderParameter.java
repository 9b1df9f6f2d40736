package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class HeaderParameter implements Header, Serializable {

  private static final char[] SPECIAL_CHARS = new char[] {};

  protected String name;
  protected String value;

  private static final String strings[] = {decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars(""))};

/**
 * Constructor
 */
  public HeaderParameter() {
    this.name = "";
    this.value = "";
  }

/**
 * Constructor
 * @param str a HeaderParameter value to parse
 * @exception MimeException if an error occurs
 */
  public HeaderParameter(String str) throws MimeException {
    this();
    parse(str.getBytes());
  }

/**
 * Constructor
 * @param bytes HeaderParameter as an array of bytes
 * @exception MimeException if an error occurs
 */
  public HeaderParameter(byte[] bytes) throws MimeException {
    this();
    parse(bytes);
  }

/**
 * Constructor
 * @param name Name
 * @param value Value
 * @exception MimeException if an error occurs
 */
  public HeaderParameter(String name, String value) throws MimeException {
    this(name, value, strings[2]);
  }

  public HeaderParameter(String name, String value, String encoding) throws MimeException {
    this.name = name;
    this.value = value;

    try {
      this.value = encodeValue(value, encoding);
      if (!value.startsWith("") && needsQuoting())
        this.value = "" + this.value + "";
    } catch (UnsupportedEncodingException ue) {
      throw new MimeException(strings[0] + encoding);
    }
  }

  private String encodeValue(String value, String encoding) throws UnsupportedEncodingException {
    return MimeWordCodec.foldEncodedWord(value, encoding, 0);
  }

/**
 * Parses the HeaderParameter using an array of bytes.
 * @param bytes array containing HeaderParameter value
 * @exception MimeException if an error occurs
 */
  protected void parse(byte[] bytes) throws MimeException {
    parse(new ByteBuffer(bytes));
  }

/**
 * Parses the HeaderParameter using a <code>ByteBuffer</code>
 * @param bb ByteBuffer containing HeaderParameter value
 * @exception MimeException is an Exception is caught if an error occurs
 */
  protected void parse(ByteBuffer bb) throws MimeException {
    try {
      String buffer = bb.toString(strings[4]).trim();
      int pos = buffer.indexOf('=');

      String name = null;
      String value = null;

      if (pos == -1) {
        name = buffer;
      } else {
        name = buffer.substring(0, pos);
        value = buffer.substring(pos + 1);
      }

      if (name != null)
        name = name.trim();

      this.name = name;

      if (value != null)
        value = value.trim();

      this.value = value;
    } catch (UnsupportedEncodingException ue) {
      throw new MimeException(strings[3], ue);
    } catch (StringIndexOutOfBoundsException sie) {
      throw new MimeException(strings[5] + bb.toString(), sie);
    }
  }

/**
 * Retrieves the parameter's name
 * @return parameter name
 */
  public String getName() {
    return this.name;
  }

/**
 * Sets the name
 * @param name Name
 */
  public void setName(String name) {
    this.name = name;
  }

/**
 * @return value without quotes
 */
  public String getQuotedValue() throws MimeException {
    return MimeEntity.removeChar(getValue(), '"');
  }
/**
 * Retrieves the parameter's value
 * @return the parameter value
 * @exception MimeException if an error occurs
 */
  public String getValue() throws MimeException {
    if (value.indexOf(strings[1]) != -1) try {
      return MimeWordCodec.decodeWord(value);
    } catch (UnsupportedEncodingException ue) {
      throw new MimeException(ue.getMessage(), ue);
    }

    return this.value;
  }
/**
 * Sets the value
 * @param value Value
 */
  public void setValue(String value) {
    this.value = value;
  }
/**
 * @return returns a formatted version of the name/value pair.
 */
  @Override
  public String toString() {
    if (value != null)
      return name + "" + value;
    return name;
  }

  private boolean needsQuoting() {
    char[] array = value.toCharArray();

    for (int i = 0; i < array.length; i++) {
      for (int j = 0; j < SPECIAL_CHARS.length; j++) {
        if (array[i] == SPECIAL_CHARS[j])
          return true;
      }
    }

    return false;
  }

    // Helpers that decode the class's obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'H';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? ')' : i % 5 == 1 ? '}' : i % 5 == 2 ? '8' : i % 5 == 3 ? '\'' : 'H';
        }
        return new String(chars).intern();
    }

}
