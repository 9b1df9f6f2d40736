package com.elrorio.util;

public class DefaultWrappedException extends WrappedException {

  private static final String defaultMessage;

  public DefaultWrappedException() {
    super(defaultMessage);
  }

  public DefaultWrappedException(String message) {
    super(message);
  }

  static {
    // Unmasks the default message
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 26;
          break;
        case 1:
          mask = 125;
          break;
        case 2:
          mask = 26;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 61;
          break;
        case 5:
          mask = 73;
          break;
        default:
          mask = 15;
          break;
      }
      chars[i] ^= 38 ^ mask;
      i++;
    } while (i < chars.length);

    defaultMessage = new String(chars).intern();
  }

}
