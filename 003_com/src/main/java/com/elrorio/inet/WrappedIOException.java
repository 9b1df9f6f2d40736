package com.elrorio.inet;

import java.io.IOException;

/**
 * <p>
 * <b>I/O exception that describes another exception by its class name and message.</b>
 * </p>
 */
public class WrappedIOException extends IOException {

  private static final String[] messages = new String[]{
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars(""))
  };

  public WrappedIOException() {
    super();
  }

  public WrappedIOException(String s) {
    super(s);
  }

  public WrappedIOException(Exception e) {
    this(messages[1] + e.getClass().getName() + messages[0] + e.getMessage());
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x45;
    return chars;
  }

  private static String decodeXorChars(char[] chars) {
    final int NUM_MASKS = 5;
    int i = 0;
    for (int z = chars.length; i < z; i++) {
      char mask = 0;
      switch (i % NUM_MASKS) {
        case 0:
          mask = 0x14;
          break;
        case 1:
          mask = 0x61; //a
          break;
        case 2:
          mask = 0x1D;
          break;
        case 3:
          mask = 0x27; //'
          break;
        case 4:
          mask = 0x45; //E
          break;
      }
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }

}
