package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;

public class Header {

  public final String name;
  public final String value;

  public Header(String name, String value) {
    Checks.notNull((Object) name);
    this.name = name;
    Checks.notNull((Object) value);
    this.value = value;
  }

  public Integer parseInt(int radix) {
    try {
      return Integer.valueOf(value, radix);
    } catch (Exception ignore) {
      return null;
    }
  }

  public Long parseLong(int radix) {
    try {
      return Long.valueOf(value, radix);
    } catch (Exception ignore) {
      return null;
    }
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(LABELS[1]).append(name).append('\'')
        .append(LABELS[0]).append(value).append('\'')
        .append('}')
        .toString();
  }

  private static final String[] LABELS;

  // Decodes the labels from a packed string; every chunk after the first is prefixed by its length.
  static {
    String[] labels = new String[2];
    int count = 0;
    String packed = "";
    int position = 0;
    int length = 9;
    while (true) {
      labels[count++] = decode(packed.substring(position, position + length), 54);
      position += length;
      if (position >= packed.length()) {
        break;
      }
      length = packed.charAt(position++);
    }
    LABELS = labels;
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
    }
    return new String(chars).intern();
  }

  // Per-position mask of the string encoding.
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 26;
      case 1:
        return 21;
      case 2:
        return 123;
      case 3:
        return 93;
      case 4:
        return 91;
      case 5:
        return 90;
      default:
        return 65;
    }
  }
}
