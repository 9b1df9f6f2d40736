package com.elrorio;

public final class LabeledCode implements Comparable {

  public static final LabeledCode ONE;
  public static final LabeledCode TWO;
  public static final LabeledCode THREE;
  public static final LabeledCode FOUR;

  static {
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int length = "".length();
    char segmentLength = '\u0005';
    int offset = -1;
    // the first block of labels is decoded with key 112, the second with key 18
    while (true) {
      offset++;
      decoded[count++] = decode(112, toKeyChars(packed.substring(offset, offset + segmentLength)));
      if ((offset += segmentLength) >= length) break;
      segmentLength = packed.charAt(offset);
    }
    packed = "";
    length = "".length();
    segmentLength = '\u0004';
    offset = -1;
    while (true) {
      offset++;
      decoded[count++] = decode(18, toKeyChars(packed.substring(offset, offset + segmentLength)));
      if ((offset += segmentLength) >= length) break;
      segmentLength = packed.charAt(offset);
    }

    ONE = new LabeledCode(decoded[3], 1);
    TWO = new LabeledCode(decoded[2], 2);
    THREE = new LabeledCode(decoded[0], 3);
    FOUR = new LabeledCode(decoded[1], 4);
  }

  private String label;
  private int code;

  protected LabeledCode(String label, int code) {
    Preconditions2.requireNonNull((Object) label);
    this.label = label;
    this.code = code;
  }

  public String getLabel() {
    return this.label;
  }

  public int getCode() {
    return this.code;
  }

  @Override
  public int hashCode() {
    return this.code;
  }

  @Override
  public String toString() {
    return this.label;
  }

  @Override
  public int compareTo(Object other) {
    LabeledCode that = (LabeledCode) other;
    return (this.code > that.code) ? 1 : ((this.code < that.code) ? -1 : 0);
  }

  private static char[] toKeyChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x66;
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 60;
          break;
        case 1:
          mask = 88;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 69;
          break;
        case 4:
          mask = 29;
          break;
        case 5:
          mask = 53;
          break;
        default:
          mask = 102;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
