package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {

  private static final String[] strings = {
      decodeString(toChars("")),
      decodeString(toChars(""))
  };


  public TransportException() {
  }

  public TransportException(String message) {
    super(message);
  }

  public TransportException(Exception exception) {
    this(strings[0] + exception.getClass().getName() + strings[1] + exception.getMessage());
    initCause(exception);
  }

  private static char[] toChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 79;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {

      //decrypt
      chars[i] ^= (i % 5) == 0 ? 28 : (i % 5) == 1 ? 25 : (i % 5) == 2 ? 13 : (i % 5) == 3 ? 29 : 79;
    }

    return new String(chars).intern();
  }
}
