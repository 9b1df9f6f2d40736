package com.elrorio.inet;

import java.util.Arrays;

/**
 * A status code with its labels.
 */
class StatusCode2 {

  /**
   * The numeric status code.
   */
  public final int code;
  /**
   * The label strings.
   */
  public final String[] labels;

/**
 * Literal strings.
 */
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\r';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      // each character is masked with 13 and a key that repeats every seven positions
      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 85;
            break;
          case 1:
            key = 100;
            break;
          case 2:
            key = 88;
            break;
          case 3:
            key = 23;
            break;
          case 4:
            key = 15;
            break;
          case 5:
            key = 103;
            break;
          default:
            key = 60;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (13 ^ key));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += partLength;
      if (offset >= packedLength) {
        break;
      }
      partLength = packed.charAt(offset);
    }
    STRINGS = decoded;
  }

  StatusCode2(int code, String... labels) {
    this.code = code;
    this.labels = labels;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[1]).append(this.code).append(STRINGS[0]).append(Arrays.toString(this.labels)).append('}');
    return sb.toString();
  }

}
