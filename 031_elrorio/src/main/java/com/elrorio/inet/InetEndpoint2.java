package com.elrorio.inet;

import java.net.InetAddress;

public class InetEndpoint2 extends Endpoint {

  public InetEndpoint2(InetAddress address, int port) {
    super(address, port);
  }

  @Override
  public String toString() {
    return strings[0] + address + strings[1] + port + '}';
  }

  private static final String[] strings = {decodeString(stringToChars("")), decodeString(stringToChars(""))};

  // ===========================================================================
  /**
   * Encodes a string to an array of characters.
   *
   * @param  string A string.
   *
   * @return An array of characters.
   */

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 118;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    int n = chars.length;

    for (int i = 0; n > i; ++i) {
      switch (i % 5) {
        case 0: {
          chars[i] ^= 54;

          break;
        }
        case 1: {
          chars[i] ^= 12;

          break;
        }
        case 2: {
          chars[i] ^= 48;

          break;
        }
        case 3: {
          chars[i] ^= 122;

          break;
        }
        default: {
          chars[i] ^= 118;
        }
      }
    }

    return (String.valueOf(chars).intern());
  }
}
