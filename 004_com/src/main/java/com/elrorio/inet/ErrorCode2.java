package com.elrorio.inet;

public class ErrorCode2 extends SharedState {

  @SuppressWarnings("all")
  public final int code;

  private static final String prefix = decryptChars(toXorChars(""));

  public ErrorCode2(int code) {
    this.code = code;
  }

  public ErrorCode2(Header h) {
    this(h.errorCode);
  }

  @Override
  public String toString() {
    return prefix + code + '}';
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4E;
    }
    return chars;
  }

  private static String decryptChars(char[] data) {
    int sz = data.length;
    char[] copy = data;
    for (int i = 0; sz > i; i++) {
      char[] cc = copy;
      int ci = i;
      char c = cc[ci];
      int k;
      switch (i % 5) {
        case 0:
          k = 0x02;
          break;
        case 1:
          k = 0x58;
          break;
        case 2:
          k = 0x74;
          break;
        case 3:
          k = 0x05;
          break;
        default:
          k = 0x4E;
      }
      cc[ci] = (char) (c ^ k);
    }
    return new String(copy).intern();
  }
}
