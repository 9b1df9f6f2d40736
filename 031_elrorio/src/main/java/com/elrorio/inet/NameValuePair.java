package com.elrorio.inet;

public class NameValuePair extends InetConstants {

  public NameValuePair(String name, String value) {
    com.elrorio.Preconditions.requireNonNull((Object) name);
    this.name = name;

    com.elrorio.Preconditions.requireNonNull((Object) value);
    this.value = value;
  }

  @Override
  public String toString() {
    return strings[0] + name + '\'' +
           strings[1] + '}';
  }

  public final String name;
  public final String value;

  private static final String[] strings = new String[] {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= DECODE_KEY_2;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for(int i=0, len=chars.length; i<len; i++) {
      switch (i % DECODE_KEY_1) {
        case 0:
          chars[i] ^= 58;
          break;
        case 1:
          chars[i] ^= 85;
          break;
        case 2:
          chars[i] ^= 72;
          break;
        case 3:
          chars[i] ^= 98;
          break;
        default:
          chars[i] ^= 53;
      }
    }
    return new String(chars).intern();
  }

  private static final int DECODE_KEY_1 = 5;
  private static final int DECODE_KEY_2 = 0x35;
}
