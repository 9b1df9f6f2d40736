package com.elrorio.inet;

public class ChannelId extends SharedState {
  public final int value;

  public ChannelId(int x) {
    value = x;
  }

  @Override
  public String toString() {
    return labels + value + '}';
  }

  private static final String labels = xorDecode(toXorChars(""));

  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] ^= 0x54;
    }
    return result;
  }

  private static String xorDecode(char[] xorChars) {
    int len = xorChars.length;
    for (int i = 0; i < len; i++) {
      xorChars[i] = (char) (xorChars[i] ^ "y\u0011} T".charAt(i % 5));
    }
    return new String(xorChars).intern();
  }
}
