package com.elrorio.util;

public class ConnectionException
extends ServiceException {

  public ConnectionException() {
    super(message);
  }
  public ConnectionException(String message) {
    super(message);
  }
  public ConnectionException(Throwable cause) {
    super(cause);
  }

  private static final String message;

  // Decodes the default message: each char XORed with a key and a 7-entry mask.
  static {
    char[] chars = "".toCharArray();
    int key = 1;
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0: {
          mask = 33;
          break;
        }
        case 1: {
          mask = 20;
          break;
        }
        case 2: {
          mask = 95;
          break;
        }
        case 3: {
          mask = 96;
          break;
        }
        case 4: {
          mask = 35;
          break;
        }
        case 5: {
          mask = 73;
          break;
        }
        default: {
          mask = 31;
        }
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    message = new String(chars).intern();
  }
}
