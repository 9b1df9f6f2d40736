package com.elrorio.util;

public class ResourceException
extends ServiceException {

  private static final String message;

  // Decodes the default message: each char XORed with a key and a 7-entry mask.
  static {
    char[] chars = "".toCharArray();
    int key = 122;
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0: {
          mask = 119;
          break;
        }
        case 1: {
          mask = 72;
          break;
        }
        case 2: {
          mask = 94;
          break;
        }
        case 3: {
          mask = 67;
          break;
        }
        case 4: {
          mask = 71;
          break;
        }
        case 5: {
          mask = 123;
          break;
        }
        default: {
          mask = 126;
        }
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    message = new String(chars).intern();
  }

  public ResourceException() {
    super(message);
  }

  public ResourceException(String message) {
    super(message);
  }

}
