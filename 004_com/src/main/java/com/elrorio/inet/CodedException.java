package com.elrorio.inet;

public class CodedException extends Exception {
  private static final long serialVersionUID = -200427962276303971L;

  private static final String message = xorDecode(toXorChars(""));

  public CodedException(int code, int depth) {
    super(String.format(message, code, depth));
  }

  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] ^= 0x3e;
    }
    return result;
  }
  
  private static String xorDecode(char[] xorChars) {
    int len = xorChars.length;
    for (int i = 0; i < len; i++) {
      xorChars[i] = (char) (xorChars[i] ^ "Wo\u0015u>".charAt(i % 5));
    }
    return new String(xorChars).intern();
  }
}
