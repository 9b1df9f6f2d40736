package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;

public class ByteRange {

  public final String unit;
  public final Long start;
  public final Long end;
  public final Long size;

  public ByteRange(String unit, Long start, Long end, Long size) {
    Checks.notNull((Object) unit);
    this.unit = unit;
    Checks.checkArgument(start != null && end != null || start == null && end == null, LABELS[4]);
    this.start = start;
    this.end = end;
    this.size = size;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(LABELS[2]).append(unit).append('\'')
        .append(LABELS[0]).append(start)
        .append(LABELS[3]).append(end)
        .append(LABELS[1]).append(size)
        .append('}')
        .toString();
  }

  private static final String[] LABELS;

  // Decodes the labels from two packed strings; every chunk after the first is prefixed by its length.
  static {
    String[] labels = new String[5];
    int count = 0;
    String packed = "";
    int key = 53;
    int position = 0;
    int length = 8;
    boolean secondPart = false;
    while (true) {
      labels[count++] = decode(packed.substring(position, position + length), key);
      position += length;
      if (position < packed.length()) {
        length = packed.charAt(position++);
      } else if (!secondPart) {
        secondPart = true;
        packed = "";
        key = 24;
        position = 0;
        length = 6;
      } else {
        break;
      }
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
        return 106;
      case 1:
        return 81;
      case 2:
        return 69;
      case 3:
        return 40;
      case 4:
        return 2;
      case 5:
        return 119;
      default:
        return 35;
    }
  }
}
