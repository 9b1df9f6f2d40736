package com.elrorio;

public class Tag {

  private String value;
  
  private static final String strings = decode(decodeChars(""));

  public Tag(String value) {
    this.value = PathUtils.normalizeSeparators(value);
  }

  public String getValue() {
    return this.value;
  }

  @Override
  public String toString() {
    return strings + value;
  }
  
  private static char[] decodeChars(String input) {
    char[] cs = input.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 100);
    }
    return cs;
  }

  private static String decode(char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      char d;
      switch (i % 5) {
        case 0:
          d = 117;
          break;
        case 1:
          d = 93;
          break;
        case 2:
          d = 17;
          break;
        case 3:
          d = 7;
          break;
        default:
          d = 100;
          break;
      }
      cs[i] = (char) (cs[i] ^ d);
    }
    return new String(cs).intern();
  }
  
}
