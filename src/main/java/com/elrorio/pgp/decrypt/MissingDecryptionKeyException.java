package com.elrorio.pgp.decrypt;

import java.io.IOException;

public class MissingDecryptionKeyException
  extends IOException
{
  private static final long serialVersionUID = -372129042180558418L;
  private static final String message;

  // Decodes the obfuscated message string.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 13;
          break;
        case 4:
          key = 30;
          break;
        case 5:
          key = 70;
          break;
        default:
          key = 36;
          break;
      }
      chars[index] = (char) (chars[index] ^ (30 ^ key));
      index++;
    } while (index < chars.length);
    message = new String(chars).intern();
  }

  public MissingDecryptionKeyException() {
    super(message);
  }
}
