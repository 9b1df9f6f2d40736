package com.elrorio;

public class KeyValuePair {

  private String key;
  private String value;
  
  private static final String[] strings = new String[] {
    decode(decodeChars("")),
    decode(decodeChars("")),
  };

  public KeyValuePair(String key, String value) {
    this.key = PathUtils.normalizeSeparators(key);
    this.value = PathUtils.normalizeSeparators(value);
  }

  public String getKey() {
    return this.key;
  }
  
  public String getValue() {
    return this.value;
  }

  @Override
  public String toString() {
    return strings[1] + key + strings[0] + value;
  }
  
  private static char[] decodeChars(String input) {
    char[] cs = input.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 125);
    }
    return cs;
  }

  private static String decode(char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      char d;
      switch (i % 5) {
        case 0:
          d = 5;
          break;
        case 1:
          d = 97;
          break;
        case 2:
          d = 123;
          break;
        case 3:
          d = 115;
          break;
        default:
          d = 125;
          break;
      }
      cs[i] = (char) (cs[i] ^ d);
    }
    return new String(cs).intern();
  }
  
}
