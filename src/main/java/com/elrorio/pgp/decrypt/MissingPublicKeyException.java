package com.elrorio.pgp.decrypt;

import java.io.IOException;

public class MissingPublicKeyException
  extends IOException
{
  private static final long serialVersionUID = -6362589344316344251L;
  private static final String message;

  // Decodes the obfuscated message format.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 16;
          break;
        case 4:
          key = 63;
          break;
        case 5:
          key = 39;
          break;
        default:
          key = 101;
          break;
      }
      chars[index] = (char) (chars[index] ^ (117 ^ key));
      index++;
    } while (index < chars.length);
    message = new String(chars).intern();
  }

  public MissingPublicKeyException(long keyId) {
    super(String.format(message, new Object[]{Long.valueOf(keyId)}));
  }
}
