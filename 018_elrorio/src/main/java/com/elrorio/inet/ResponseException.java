package com.elrorio.inet;

import com.elrorio.Checks;

public class ResponseException extends InetException2 {

  public final Response response;

  private static final String errorFormat;
  // the message format is stored XOR-encoded
  static {
    char[] chars = decodeChars("");
    int length = chars.length;
    int seed = 104;
    for (int i = 0; length > i; ++i) {
      switch (i % 7) {
      case 0:
        chars[i] ^= 0x69 ^ seed;
        break;
      case 1:
        chars[i] ^= 0x70 ^ seed;
        break;
      case 2:
        chars[i] ^= 0x29 ^ seed;
        break;
      case 3:
        chars[i] ^= 0x6f ^ seed;
        break;
      case 4:
        chars[i] ^= 0x20 ^ seed;
        break;
      case 5:
        chars[i] ^= 0x7e ^ seed;
        break;
      default:
        chars[i] ^= 0x25 ^ seed;
        break;
      }
    }
    errorFormat = new String(chars).intern();
  }

  private static char[] decodeChars(java.lang.String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) {
      c[0] = (char) (c[0] ^ 0x25);
    }
    return c;
  }

  public ResponseException(Response response) {
    super(String.format(errorFormat, response.reason, response.statusCode));
    Checks.requireNonNull(response);
    this.response = response;
  }
}
