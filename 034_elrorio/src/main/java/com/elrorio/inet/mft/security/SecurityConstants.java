package com.elrorio.inet.mft.security;

/**
 * Security-related constants.
 */
public class SecurityConstants {

  // ---------- Labels ----------

  public static final String label = xorDecode(toCharBuffer(""));

  private SecurityConstants() {}

  private static char[] toCharBuffer(String val) {
    char[] chars = val.toCharArray();
    if (chars.length < 2) chars[0] ^= 110;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, j = chars.length; j > i; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 3 : i % 5 == 1 ? 111 : i % 5 == 2 ? 38 : i % 5 == 3 ? 83 : 110);
    }
    return new String(chars).intern();
  }
}
