package com.elrorio.inet;

import java.net.InetAddress;

public class AddressEndpoint2 extends InetEndpoint {
  private static final String[] strings = {decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  public AddressEndpoint2(InetAddress address, int port) {
    super(address, port);
  }

  @Override
  public String toString() {
    return strings[1] + address +
            strings[0] + port +
            '}';
  }

    // XOR-decodes a string constant.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        char[] result = chars;

        for (int i = 0; n > i; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 23;
                case 1 -> 84;
                case 2 -> 2;
                case 3 -> 5;
                default -> 116;
            });
        }

        return new String(result).intern();
    }
}
